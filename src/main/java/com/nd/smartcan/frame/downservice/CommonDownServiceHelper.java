/*
 * Carries out download commands and network changes on a shared map of DownBean tasks keyed by an
 * MD5 of url and path. Orders and network events only change a task's status. The transfer itself
 * runs on one single-thread executor, where the data processor polls isStop and isPause on the
 * task and reports progress, result or failure to the listener. A task is marked DOWNING as soon
 * as it is queued, so a queued task counts as running for later orders.
 */
package com.nd.smartcan.frame.downservice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datatransfer.DataProcessOptions;
import com.nd.smartcan.datatransfer.download.BaseFileDownLoader;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;
import com.nd.smartcan.datatransfer.listener.IDataProcessListenerForAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The work of CommonDownService. A command Intent names the file ("key_remote_url",
 * "key_local_path") and the order ("key_order": "start", the default, "pause" or "stop"). Downloads
 * run one at a time through the options' data processor, which resumes a paused file; their
 * progress and end go to the service's IDataProcessListener.
 */
final class CommonDownServiceHelper {

    private static final String TAG = "CommonDownServiceHelper";
    static final String KEY_ORDER = "key_order";
    static final String KEY_REMOTE_URL = "key_remote_url";
    static final String KEY_LOCAL_PATH = "key_local_path";
    static final String ORDER_PAUSE = "pause";
    static final String ORDER_STOP = "stop";

    /**
     * Made lazily and shared by all tasks, so downloads never overlap; a new task waits behind the
     * running one.
     */
    private static ExecutorService sExecutor;

    private CommonDownServiceHelper() {
    }

    /**
     * Synchronized so two first calls still make only one executor; start calls it with null
     * before each submit, so the executor exists even if it was never called otherwise.
     */
    static synchronized void initializeDown(Context context) {
        if (sExecutor == null) {
            sExecutor = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * The same url and path always give the same id, so a repeated start order finds the existing
     * task; the same url saved to another path is a separate task.
     */
    static String generateTaskId(String url, String path) {
        return StringUtils.getMD5((url + "|" + path).getBytes());
    }

    static void dealWithOrder(Intent order, Map<String, DownBean> taskMap, IDataProcessListener listener,
                              Handler handler, Intent intent, DataProcessOptions options) {
        String url = order.getStringExtra(KEY_REMOTE_URL);
        String path = order.getStringExtra(KEY_LOCAL_PATH);
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            Logger.w(TAG, "download order without url or path");
            return;
        }
        String id = generateTaskId(url, path);
        DownBean bean = taskMap.get(id);
        String command = order.getStringExtra(KEY_ORDER);
        // Pause only touches a running task; a paused, stopped or unknown one is left as it is.
        if (ORDER_PAUSE.equals(command)) {
            if (bean != null && bean.getStatus() == DownBean.DOWN_STATUS.DOWNING) {
                bean.setStatus(DownBean.DOWN_STATUS.MANUAL_PAUSE);
            }
        } else if (ORDER_STOP.equals(command)) {
            if (bean != null) {
                // A running task stays in the map with STOP status so its executor job can see
                // isStop; a task that is not running is also dropped from the map at once.
                boolean running = bean.getStatus() == DownBean.DOWN_STATUS.DOWNING;
                stopTask(bean);
                if (!running) {
                    removeTask(id, taskMap);
                }
            }
        } else {
            // Any other order, or none, is a start: a running task is refused, while a paused or
            // stopped one is started again under the same bean.
            if (bean != null && bean.getStatus() == DownBean.DOWN_STATUS.DOWNING) {
                Logger.w(TAG, "already downloading " + url);
                return;
            }
            // The new bean is stored before start so later pause or stop orders can find it.
            if (bean == null) {
                bean = new DownBean(url, path);
                taskMap.put(id, bean);
            }
            start(bean, listener, options);
        }
    }

    /**
     * Wi-Fi is back: tasks paused for want of a network go on.
     */
    static void dealWifi(Map<String, DownBean> taskMap, IDataProcessListener listener, Handler handler,
                         Intent intent, DataProcessOptions options) {
        resumeAutoPaused(taskMap, listener, options);
    }

    /**
     * A mobile network is back: tasks paused for want of a network go on.
     */
    static void dealMobile(Map<String, DownBean> taskMap, IDataProcessListener listener, Handler handler,
                           Intent intent, DataProcessOptions options) {
        resumeAutoPaused(taskMap, listener, options);
    }

    /**
     * No network: running tasks pause until one comes back.
     */
    static void dealNetworkUnused(Map<String, DownBean> taskMap, Handler handler, Intent intent) {
        // Only DOWNING tasks become AUTO_PAUSE; manually paused ones keep MANUAL_PAUSE, so a
        // returning network resumes only the tasks it paused.
        for (DownBean bean : snapshot(taskMap)) {
            if (bean.getStatus() == DownBean.DOWN_STATUS.DOWNING) {
                bean.setStatus(DownBean.DOWN_STATUS.AUTO_PAUSE);
            }
        }
    }

    static void stopTask(DownBean bean) {
        if (bean != null) {
            bean.setStatus(DownBean.DOWN_STATUS.STOP);
        }
    }

    static void removeTask(String id, Map<String, DownBean> taskMap) {
        taskMap.remove(id);
    }

    /**
     * Copies the tasks under the map's monitor, so the loops work on a fixed list while orders add
     * or remove entries.
     */
    private static List<DownBean> snapshot(Map<String, DownBean> taskMap) {
        synchronized (taskMap) {
            return new ArrayList<>(taskMap.values());
        }
    }

    private static void resumeAutoPaused(Map<String, DownBean> taskMap, IDataProcessListener listener,
                                         DataProcessOptions options) {
        for (DownBean bean : snapshot(taskMap)) {
            if (bean.getStatus() == DownBean.DOWN_STATUS.AUTO_PAUSE) {
                start(bean, listener, options);
            }
        }
    }

    private static void start(final DownBean bean, final IDataProcessListener listener,
                              final DataProcessOptions options) {
        // Set before the job is queued, so isPause and isStop see DOWNING until an order changes
        // it.
        bean.setStatus(DownBean.DOWN_STATUS.DOWNING);
        initializeDown(null);
        final String url = bean.getUrl();
        final String path = bean.getPath();
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Begin is reported first, then either post-execute with the processor's result or
                // post-fail with its exception; each listener call runs on the executor thread.
                listener.onNotifyBeginExecute(url, path, true);
                try {
                    Object result = options.getDataProcessor().processData(url, path,
                            new IDataProcessListenerForAdapter() {
                                @Override
                                public BaseFileDownLoader getDecodeFile() {
                                    return options.getFileDownloader();
                                }

                                @Override
                                public boolean isStop() {
                                    // Read on each poll, so a stop order from another thread takes
                                    // effect mid-download through the volatile status.
                                    return bean.getStatus() == DownBean.DOWN_STATUS.STOP;
                                }

                                @Override
                                public boolean isPause() {
                                    // Both pause kinds halt the transfer alike; only
                                    // resumeAutoPaused tells them apart.
                                    return bean.getStatus() == DownBean.DOWN_STATUS.AUTO_PAUSE
                                            || bean.getStatus() == DownBean.DOWN_STATUS.MANUAL_PAUSE;
                                }

                                @Override
                                public void onNotifyProgress(long progress, long total) {
                                    listener.onNotifyProgress(url, path, true, progress, total);
                                }
                            }, null, null, null);
                    listener.onNotifyPostExecute(url, path, true, result);
                } catch (Exception e) {
                    listener.onNotifyPostFail(url, path, true, e);
                }
            }
        });
    }
}
