/*
 * A started Android service that runs download tasks through CommonDownServiceHelper and tracks
 * them in a map keyed by a task id built from url and path. It reports begin, progress, failure
 * and completion as broadcasts whose action is that task id. Intents sent to onStartCommand go to
 * the helper together with the shared map, handler, reusable intent and download options. Network
 * changes are routed to other helper methods by connection type. Every broadcast is posted as
 * message 100 to a handler on a background HandlerThread, which sends it. Once onDestroy clears
 * that handler, the callbacks drop their notices.
 */
package com.nd.smartcan.frame.downservice;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.format.Time;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.datatransfer.DataProcessOptions;
import com.nd.smartcan.datatransfer.SelfException.DuplicateTaskException;
import com.nd.smartcan.datatransfer.download.BaseFileDownLoader;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;
import com.nd.smartcan.datatransfer.process.DefaultDataProcessorForDownFile;
import com.nd.smartcan.frame.R;
import com.nd.smartcan.frame.util.NetWorkMonitor;
import com.nd.smartcan.frame.util.ServiceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 类 描述：下载公共服务 {@link Service}功能： 1、向服务发送消息 2 、广播通知下载 进度 、失败、完成等状态给activity <br/>
 */
public final class CommonDownService extends Service implements IDataProcessListener {
    private static final String TAG ="CommonDownService";
    /**
     * The class name doubles as the notification channel id for the foreground notice.
     */
    private static final String CHANNEL_ID = CommonDownService.class.getName();
    /**
     * Maps task id to DownBean. The map is passed to every helper call, and the callbacks below
     * check it to decide on removal and on stopping the service.
     */
    private final Map<String, DownBean> mTaskMap = Collections.synchronizedMap(new HashMap<String, DownBean>());
    private HandlerThread mThread;
    private Handler mHandler;
    private NetWorkMonitor.INetWorkStatusChangeListener listener;
    /**
     * One Intent created in the constructor, reused for the service's lifetime and handed to every
     * helper call; onDestroy sets it to null.
     */
    private Intent mIntent;
    private DataProcessOptions mDataProcessOptions;
    private long mCurTime = 0;//上次发送进度广播的millis
    /**
     * Minimum gap between progress broadcasts, taken from the key_broadcast_time extra of the
     * latest start intent; with 0, every progress call is sent.
     */
    private long mDelayTime = 0;//间隔
    /**
     * Built on first use with a BaseFileDownLoader on the application context and the default
     * down-file processor, then reused for every task.
     */
    public DataProcessOptions getDataProcessOptions(){
        if(mDataProcessOptions == null){
            mDataProcessOptions = new DataProcessOptions.Builder().fileDownloader(new BaseFileDownLoader(getApplicationContext()))
                    .dataProcessor(new DefaultDataProcessorForDownFile()).build();
        }
        return mDataProcessOptions;
    }

    public CommonDownService() {

        mIntent = new Intent();

    }

    @Override
    public void onCreate() {
        super.onCreate();
        //Android 8.0 开启前台service
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O)){
            Logger.d(TAG, "CommonDownService startForeground");
            ServiceUtils.startForeground(this,CHANNEL_ID,getResources().getString(R.string.smartcanframe_commondown_service_notify));
        }
        CommonDownServiceHelper.initializeDown(this);
        // The listener is built once. Its callback catches every exception, so a failure in
        // dealNetChange is logged rather than thrown out of onNetWorkChange.
        if (listener == null) {
            LogHandler.w(TAG, "initialize 注册网络监听变化 可用状态");
            listener = new NetWorkMonitor.INetWorkStatusChangeListener() {

                @Override
                public void onNetWorkChange(boolean isCanuse) {
                    try {
                        LogHandler.w(TAG, "触发网络变化 当前网络是" + isCanuse);
                        dealNetChange(isCanuse);
                    } catch (Exception e) {
                        Logger.w(TAG, "网络变化处理异常 " + e.getMessage());
                    }
                }
            };
        }
        NetWorkMonitor.instance().registerNetWorkStatusChangeInform(listener);
        // Broadcasts are sent from this background-priority thread. The handler exists before any
        // start command arrives, because onCreate runs first and dealWithOrder receives mHandler.
        mThread = new HandlerThread("send thread", Process.THREAD_PRIORITY_BACKGROUND);
        mThread.start();
        mHandler = new DownHanlder(mThread.getLooper());

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Each start intent goes to the helper first. The delay is read afterwards, so a new
            // key_broadcast_time applies to later progress calls, and a start intent without it
            // resets the gap to 0.
            CommonDownServiceHelper.dealWithOrder(intent, mTaskMap, this, mHandler, mIntent,this.getDataProcessOptions());
            mDelayTime = intent.getLongExtra("key_broadcast_time", 0);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        try {
            NetWorkMonitor.instance().unRegisterNetWorkStatusChangeInform(listener);

            if (mTaskMap != null && mTaskMap.size() > 0) {
                // Iterates a copy of the values, so stopping a task may change the map without
                // disturbing the loop. After clearing the map it waits one second.
                for (DownBean bean : new ArrayList<DownBean>(mTaskMap.values())) {
                    CommonDownServiceHelper.stopTask(bean);
                }
                mTaskMap.clear();
                Thread.sleep(1000);
            }
            if (mHandler != null) {
                // Drops pending broadcasts. Clearing mHandler makes every notify callback return
                // early from now on.
                mHandler.removeMessages(100);
                mHandler = null;
            }
            if (mThread != null) {
                mThread.quit();
                mThread = null;
            }
            mIntent = null;
        } catch (Exception e) {
            // Any error is logged and swallowed so that super.onDestroy still runs.
            Logger.w(TAG, "销毁服务出现异常，不影响功能，不用理会" + e.getMessage());
        }

        super.onDestroy();
    }

    /**
     * 处理wifi mobile 变化的回调
     *
     * @param isCanuse 当前网络是否可用
     */
    private void dealNetChange(boolean isCanuse) {
        try {
            // Type 1 goes to dealWifi and type 0 to dealMobile. No network, or any other type,
            // goes to dealNetworkUnused.
            if (isCanuse && 1 == NetWorkMonitor.instance().getCurrentType()) {

                CommonDownServiceHelper.dealWifi(mTaskMap, this, mHandler, mIntent,this.getDataProcessOptions());

            } else if (isCanuse && NetWorkMonitor.instance().getCurrentType() == 0) {

                CommonDownServiceHelper.dealMobile(mTaskMap, this, mHandler, mIntent,this.getDataProcessOptions());

            } else {

                CommonDownServiceHelper.dealNetworkUnused(mTaskMap, mHandler, mIntent);
            }
        } catch (Exception e) {
            Logger.w(TAG, "注册网络监听变化 exception" + e.toString());
        }
    }

    /**
     * Runs on mThread and handles only what 100, sending the Intent carried in obj as a broadcast.
     * Other messages and non-Intent objects are ignored.
     */
    private final class DownHanlder extends Handler {

        public DownHanlder(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    try {
                        if (msg.obj != null && msg.obj instanceof Intent) {
                            sendBroadcast((Intent) msg.obj);
                        }
                    } catch (Exception e) {
                        Logger.w(TAG, "发送广播失败--" + e.toString());
                    }
                    break;
                default:
                    break;
            }
        }

    }





    @Override
    public void onNotifyProgress(String url, String path, boolean isFileDown, long progress, long total) {


        // Copied to a local, so if onDestroy clears the field after the null check, the local
        // reference still works.
        Handler handler = mHandler;
        if (handler == null) {
            return;
        }

        Time curTime = new Time();
        curTime.setToNow();
        // Throttle example: with mDelayTime 500 and the last send at 1000 ms, a call at 1300
        // returns early; a call at 1600 is sent and sets mCurTime to 1600.
        if (curTime.toMillis(true) - mCurTime < mDelayTime) {
            return;
        }
        mCurTime = curTime.toMillis(true);


        Intent intent = new Intent();
        // The action is the task id, so a receiver filters on the id of the download it follows.
        String id = CommonDownServiceHelper.generateTaskId(url, path);
        intent.setAction(id);
        intent.putExtra("broadcast_string_key_remote_url", url);
        intent.putExtra("broadcast_string_local_path", path);
        intent.putExtra("broadcast_bool_isdownfile", isFileDown);
        intent.putExtra("broadcast_long_progress", progress);
        intent.putExtra("broadcast_long_total", total);
        intent.putExtra("broadcast_download_status", CommonDownServiceConstant.DOWNLOAD_STATUS.DOWNLOADING);

        // obtainMessage targets this handler, so sendToTarget queues the broadcast on mThread.
        Message msg = handler.obtainMessage();
        msg.what = 100;
        msg.obj = intent;
        msg.sendToTarget();
    }

    @Override
    public void onNotifyPostFail(String url, String path, boolean isFileDown, Exception e) {

        Handler handler = mHandler;
        if (handler == null) {
            return;
        }

        if (e != null) {
            Logger.w(TAG, e.getMessage());
        }
        String id = CommonDownServiceHelper.generateTaskId(url, path);
        Intent intent = new Intent();
        intent.setAction(id);
        if (mTaskMap.containsKey(id)) {
            DownBean bean = mTaskMap.get(id);
            if (bean != null) {
                // A stopped task is removed when it fails, unless the failure is a
                // DuplicateTaskException. A task with any other status becomes AUTO_PAUSE and
                // stays in the map.
                if (bean.getStatus() == DownBean.DOWN_STATUS.STOP) {
                    //重复任务失败时不移除任务
                    if(e == null || !(e instanceof DuplicateTaskException)){
                        CommonDownServiceHelper.removeTask(id, mTaskMap);
                    }
                } else {
                    bean.setStatus(DownBean.DOWN_STATUS.AUTO_PAUSE);
                }
            }

        }

        // The FAIL broadcast is sent even when the id is not in the map.
        intent.putExtra("broadcast_string_key_remote_url", url);
        intent.putExtra("broadcast_string_local_path", path);
        intent.putExtra("broadcast_bool_isdownfile", isFileDown);
        // The exception, possibly null, is attached through the Serializable overload of putExtra.
        intent.putExtra("broadcast_bool_exception_msg", e);
        intent.putExtra("broadcast_download_status", CommonDownServiceConstant.DOWNLOAD_STATUS.FAIL);
        Message msg = handler.obtainMessage();
        msg.what = 100;
        msg.obj = intent;
        msg.sendToTarget();
    }

    @Override
    public void onNotifyBeginExecute(String url, String path, boolean isFileDown) {
        Handler handler = mHandler;
        if (handler == null) {
            return;
        }


        Intent intent = new Intent();
        String id = CommonDownServiceHelper.generateTaskId(url, path);
        intent.setAction(id);
        intent.putExtra("broadcast_string_key_remote_url", url);
        intent.putExtra("broadcast_string_local_path", path);
        intent.putExtra("broadcast_bool_isdownfile", isFileDown);
        intent.putExtra("broadcast_download_status", CommonDownServiceConstant.DOWNLOAD_STATUS.BEGIN);

        Message msg = handler.obtainMessage();
        msg.what = 100;
        msg.obj = intent;
        msg.sendToTarget();
    }

    @Override
    public void onNotifyPostExecute(String url, String path, boolean isFileDown, Object resultsObject) {
        Handler handler = mHandler;
        if (handler == null) {
            return;
        }

        String id = CommonDownServiceHelper.generateTaskId(url, path);
        Intent intent = new Intent();
        intent.setAction(id);
        if (mTaskMap.containsKey(id)) {
            DownBean bean = mTaskMap.get(id);
            if (bean != null) {
                // AUTO_PAUSE, MANUAL_PAUSE and STOP map to the matching broadcast states; any
                // other status is reported as FINISH.
                if (bean.getStatus() == DownBean.DOWN_STATUS.AUTO_PAUSE) {
                    intent.putExtra("broadcast_download_status", CommonDownServiceConstant.DOWNLOAD_STATUS.AUTO_PAUSE);
                } else if (bean.getStatus() == DownBean.DOWN_STATUS.MANUAL_PAUSE) {
                    intent.putExtra("broadcast_download_status", CommonDownServiceConstant.DOWNLOAD_STATUS.MANUAL_PAUSE);
                } else if (bean.getStatus() == DownBean.DOWN_STATUS.STOP) {
                    intent.putExtra("broadcast_download_status", CommonDownServiceConstant.DOWNLOAD_STATUS.STOP);
                } else {
                    intent.putExtra("broadcast_download_status", CommonDownServiceConstant.DOWNLOAD_STATUS.FINISH);
                }

                // Only DOWNING and STOP tasks leave the map, and paused ones stay. For example, a
                // MANUAL_PAUSE bean is broadcast as MANUAL_PAUSE and kept.
                if (bean.getStatus() == DownBean.DOWN_STATUS.DOWNING ||
                        bean.getStatus() == DownBean.DOWN_STATUS.STOP) {
                    CommonDownServiceHelper.removeTask(id, mTaskMap);
                }
            }

        } 

        // If the id is not in the map, the intent carries no status extra.
        intent.putExtra("broadcast_string_key_remote_url", url);
        intent.putExtra("broadcast_string_local_path", path);
        intent.putExtra("broadcast_bool_isdownfile", isFileDown);

        Message msg = handler.obtainMessage();
        msg.what = 100;
        msg.obj = intent;
        msg.sendToTarget();
        try {
            // Stops the service once no tasks remain. This also happens when this callback's task
            // was never in the map.
            if (null != mTaskMap && mTaskMap.size() == 0) {
                Logger.w(TAG, "stopSelf");
                stopSelf();
            }
        } catch (Exception e) {
            Logger.w(TAG, "stopSelf e :" + e.getMessage());
        }


    }

}
