/*
 * Wraps the system DownloadManager in one process-wide instance that starts downloads and reports
 * their outcome to a single listener. Each start enqueues a request, records its id in
 * downloadQueue, and registers downloadReceiver on the stored application context if that list was
 * empty. The receiver handles completion broadcasts for recorded ids. It queries DownloadManager
 * for the final status, calls the listener with the local URI or a failure code, and unregisters
 * itself once the list is empty. destory unregisters the receiver and drops the stored context.
 */
package com.nd.smartcan.core.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.nd.smartcan.commons.util.helper.Tools;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ResourceException;

import java.io.File;
import java.util.ArrayList;

/**
 * @ClassName: DownloadHandler
 */
public class DownloadHandler {

    private static final String TAG = "DownloadHandler";

    /**
     * Obtained from the application context; stays null if the constructor received no usable
     * context.
     */
    private DownloadManager manager;

    /**
     * May be null; every callback site checks it first.
     */
    private DownloadListener listener;

    /**
     * Volatile so that a thread seeing a non-null value in getInstance also sees the fields the
     * constructor wrote.
     */
    private static volatile DownloadHandler sInstance;
    /**
     * Ids enqueued here whose completion has not been handled yet. Created on the first start;
     * whether it is empty decides when the receiver is registered and unregistered.
     */
    private ArrayList<Long> downloadQueue;

    /**
     * Double-checked locking: only the first call builds the instance, so the context and listener
     * passed on later calls are ignored and the first listener stays in place.
     */
    public static DownloadHandler getInstance(Context context, DownloadListener l) {
        if (null == sInstance) {
            synchronized (DownloadHandler.class) {
                if (null == sInstance) {
                    sInstance = new DownloadHandler(context, l);
                }
            }
        }
        return sInstance;
    }

    /**
     * 构造器
     *
     * @param context  上下文对象
     * @param l        DownloadListener 实现类
     */
    private DownloadHandler(Context context, DownloadListener l) {

        // Without a usable context this returns early, leaving context, listener and manager null.
        if (null == context || null == context.getApplicationContext()) {
            Logger.w(TAG, "null == context || null == context.getApplicationContext()");
            return;
        }

        // Keeps the application context rather than the passed one, so the singleton does not hold
        // on to a shorter-lived context such as an activity.
        this.context = context.getApplicationContext();
        listener = l;
        manager = (DownloadManager) context.getApplicationContext().
                getSystemService(Context.DOWNLOAD_SERVICE);
    }

    //获取文件名
    private String getFilename(String path) {
        if (TextUtils.isEmpty(path))
            return "";
        path = path.replace("\\", "/").toLowerCase().trim();
        int lastPos = path.lastIndexOf("/");
        String filename = "";
        if (lastPos >= 0) {
            String urlName = path.substring(lastPos + 1);
            filename = urlName;
        }
        return filename;
    }

    /**
     * 新建下载任务
     *
     * @param url 下载URI
     * @param title 下载标题
     * @throws com.nd.smartcan.core.restful.ResourceException
     */
    public void startNewDownloadTask(String url, String title) throws ResourceException {

        DownloadManager.Request down = new DownloadManager.Request(Uri.parse(url));
        if (!TextUtils.isEmpty(title)) {
            down.setTitle(title);
        }
        // enqueue returns the id that later arrives in the completion broadcast's
        // EXTRA_DOWNLOAD_ID.
        long id = manager.enqueue(down);
        if (null == downloadQueue)
            downloadQueue = new ArrayList<Long>();
        // Registration happens only when no download is pending, because the receiver stays
        // registered while the list is non-empty. The id is added after this test, so the check
        // sees the state before this download.
        if (0 == downloadQueue.size()) {
            // The completion broadcast comes from the system download service, so no sender
            // permission is required.
            this.context.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
        downloadQueue.add(id);

    }

    /**
     * Application context on which downloadReceiver is registered; the Context overload of
     * startNewDownloadTask replaces it and destory sets it to null.
     */
    private Context context;

    /**
     * 获得SD卡根目录
     */
    private File getSDPath() {

        return Tools.getSDRootDir();

    }

    /**
     * 新建下载任务
     *
     * @param context 上下文对象
     * @param url     下载 URI
     * @param title   下载标题
     * @throws com.nd.smartcan.core.restful.ResourceException
     */
    public void startNewDownloadTask(Context context, String url, String title) throws ResourceException {

        DownloadManager.Request down = new DownloadManager.Request(Uri.parse(url));
        // This replaces the stored context with the caller's application context. The receiver is
        // then registered on it.
        this.context = context.getApplicationContext();
        // When the SD root is unavailable no destination is set, and DownloadManager uses its
        // default location.
        if (null != getSDPath()) {
            // A null directory type puts the file at the root of the app's external files
            // directory, named by getFilename; a URL ending in "/Setup.APK" gives "setup.apk".
            down.setDestinationInExternalFilesDir(context, null, getFilename(url));
        }

        if (!TextUtils.isEmpty(title)) {
            down.setTitle(title);
        }
        long id = manager.enqueue(down);
        if (null == downloadQueue)
            downloadQueue = new ArrayList<Long>();
        if (0 == downloadQueue.size()) {
            this.context.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
        downloadQueue.add(id);

    }

    /**
     * 新建下载任务
     * @param url 下载 URI
     * @throws com.nd.smartcan.core.restful.ResourceException
     */
    public void startNewDownloadTask(String url) throws ResourceException {
        startNewDownloadTask(url, null);
    }

    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (null == downloadQueue)
                return;
            // Yields -1 when the broadcast carries no id extra.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Broadcasts for downloads not recorded here are ignored, apart from the empty-list
            // check below.
            if (downloadQueue.contains(id)) {
                // The id is removed before querying, so it is no longer pending even if the query
                // finds no row.
                downloadQueue.remove(Long.valueOf(id));
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(id);
                Cursor c = manager.query(query);
                // No row for the id is reported as failure code -1.
                if (c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    // Any other status, such as DownloadManager.STATUS_FAILED, is passed to
                    // onDownloadFailed as the code.
                    if (DownloadManager.STATUS_SUCCESSFUL == status) {
                        String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        if (null != listener)
                            listener.onDownloadFinished(uri);
                    } else {
                        if (null != listener)
                            listener.onDownloadFailed(status);
                    }
                } else {
                    if (null != listener)
                        listener.onDownloadFailed(-1);
                }
                c.close();
            }
            // Once the last pending id is handled the receiver removes itself, and the next start
            // registers it again.
            if (0 == downloadQueue.size()) {
                context.unregisterReceiver(this);
            }


        }
    };


    /**
     * 注销下载完成广播，并释放上下文
     *
     * @param context 上下文对象
     */
    public void destory(Context context) {
        // Unregisters on the application context of the given one. The platform throws
        // IllegalArgumentException when the receiver is not registered, so that case is logged
        // instead of propagated.
        try {
            context.getApplicationContext().unregisterReceiver(downloadReceiver);
        } catch (IllegalArgumentException e) {
            Logger.w(TAG, "receiver not registered");
        }
        // Afterwards only the startNewDownloadTask overload taking a Context sets a context again.
        this.context = null;
    }
}
