/*
 * Admits, stores and uploads reported exceptions using static shared state. canStore admits an
 * exception only when a context exists, an upload host is set and the one-minute rate limit is not
 * reached, and it records each admitted exception in an in-memory list. storeException then
 * inserts it into the table_report_exception SQLite table on an executor, serializing its extras
 * with version keys added. uploadWithNetwork and uploadWithImmediate create a report, call
 * doUpload and clear it, and other helpers cover network checks, gzip of upload text, trimming old
 * rows and an in-memory last-upload time.
 */
package com.nd.android.exception;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.nd.android.exception.network.AbsReport;
import com.nd.android.exception.network.ImmediateReport;
import com.nd.android.exception.network.ReportFactory;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public class ExceptionReporterUtils {
    private final static String TAG = "ExceptionReporterUtils";
    /**
     * Kept only in memory, so it is 0 again on each process start until setLastUploadTime runs.
     */
    static long lastUploadMillis = 0;//上次上报时间
    /**
     * Rate-limit window shared by canStore and add2List. Each entry maps "time" to a Long in
     * millis and "exception" to the BusinessException; entries older than 60000 ms are removed
     * only when canStore scans the list.
     */
    private static List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();//每分钟时间段内的异常类型集
    private static String uid;//uid目前用来上传的时候用，其他不需要，只用于上传时使用
    /**
     * Null until setUploadHost gets a non-empty value; while it is null or empty, canStore refuses
     * every exception.
     */
    private static String uploadHost = null;//上传异常的地址
    /**
     * Default is 300 per request; setRequestLimit accepts only positive values.
     */
    private static int requestLimit = 300;//每次上传异常的条数限制
    private static int initLimit = 30;
    /**
     * Created as a cached thread pool by storeException on first use unless setExecutor supplied
     * one first.
     */
    private static Executor sExecutor;
    /**
     * Defaults to true, so uploads are allowed off wifi until ExceptionReporter changes it.
     */
    private static boolean sEnableNoWifi = true;

    public static String getUid() {
        // Returns an empty string rather than null when no uid was set. setUid ignores empty
        // values, so once a uid is set it cannot be cleared.
        if (TextUtils.isEmpty(uid)) {
            return "";
        } else {
            return uid;
        }
    }

    protected static void setUid(final String uid) {
        if (!TextUtils.isEmpty(uid)) {
            ExceptionReporterUtils.uid = uid;
        }
    }

    public static boolean issEnableNoWifi() {
        return sEnableNoWifi;
    }

    /**
     * judge exception info can store or not.
     *
     * @param exception
     */
    public static boolean canStore(BusinessException exception) {

        if (!ContextProvider.hasContext()) {
            Log.e(TAG, "exception upload doesn't initial");
            return false;
        }

        if (null == exception) {
            return false;
        }

        if (TextUtils.isEmpty(uploadHost)) {
            Logger.w(TAG, "还没有设置异常上报地址或者当前环境不支持异常上报，不允许存储异常信息。" +
                    "为了提升初始化效率，组件初始化期间（还没设置host），不允许上报异常日志。");
            return false;
        }

        // Below five entries the exception is appended without pruning or matching, so stale
        // entries remain until the list reaches five and a scan runs.
        if (list.size() < 5) {
            add2List(exception);
            return true;
        }

        // Rate limit example: if five entries with the same logger and error code are less than
        // 60000 ms old, the new one is rejected. With four or fewer it is accepted and recorded.
        long now = System.currentTimeMillis();
        int counter = 0;
        synchronized (list) {
            //日志1分钟内相同的日志不能大于5条，过期的项直接去除
            Iterator<Map<String, Object>> iterator = list.iterator();
            while (iterator.hasNext()) {
                Map<String, Object> map = iterator.next();
                // Entries older than one minute are removed in the same pass that counts matches
                // on logger and error code.
                long lastdiff = now - (Long) map.get("time");
                if (lastdiff < 60000) {
                    String lastLogger = ((BusinessException) map.get("exception")).getLogger();
                    String lastErrcode = ((BusinessException) map.get("exception")).getErrorCode();
                    if (TextUtils.equals(lastLogger, exception.getLogger())
                            && TextUtils.equals(lastErrcode, exception.getErrorCode())) {
                        counter += 1;
                    }
                } else {
                    iterator.remove();
                }
            }
        }

        if (counter >= 5) {
            Log.w(TAG, "同一个logger同一个error_code，一分钟内不得超过5个，否则就丢弃");
            return false;
        } else {
            // Reuses the now from the scan, so the new entry's age is measured on the same clock
            // reading as the entries just counted.
            add2List(exception, now);
            return true;
        }

    }

    private static byte[] extras2Byte(Context context, Map<String, Object> extras) {

        // A null extras becomes a new map, and a given map is changed in place. Both get the three
        // version keys, so map2Byte never sees an empty map here.
        if (null == extras) {
            extras = new HashMap<String, Object>();
        }
        extras.put("apm_target_os_ver", Build.VERSION.RELEASE);
        extras.put("apm_target_ver_code", AppUtils.getAppVersionCode(context));
        extras.put("apm_target_ver_name", AppUtils.getAppVersionName(context));

        return map2Byte(extras);
    }

    public static void storeException(final Context context, final BusinessException exception) {

        if (null == context) {
            Log.e(TAG, "context 为空，无法存储异常信息");
            return;
        }

        if (null == exception) {
            Log.e(TAG, "exception 为空，无法存储异常信息");
            return;
        }

        // If setExecutor was never called, a cached thread pool is created on the first store and
        // reused after that.
        if(sExecutor == null){
            Log.i(TAG,"未检测到外部传入的线程池，由异常服务自己创建线程池");
            sExecutor = Executors.newCachedThreadPool();
        }

        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The leading null fills the first column. The eight bound values follow in
                    // this order: trace id, error code, stack, serialized extras, level, logger,
                    // message and store time in millis. Only disk-full and disk-IO errors are
                    // caught; they are logged and that exception record is lost.
                    DatabaseHelper.instance(context).getWritableDatabase()
                            .execSQL("insert into table_report_exception values(null, ?, ?, ?, ?, ?, ?, ?, ?)",
                                    new Object[]{exception.getTraceId(),
                                            exception.getErrorCode(),
                                            exception.getErrorStack(),
                                            extras2Byte(context, exception.getExtras()),
                                            exception.getLevel(),
                                            exception.getLogger(),
                                            exception.getMessage(),
                                            System.currentTimeMillis()});
                } catch (SQLiteFullException e) {
                    Logger.w(TAG, "设备剩余存储空间不足，无法存储异常信息，建议清理。catch SQLiteFullException : " + e.getMessage());
                } catch (SQLiteDiskIOException e) {
                    Logger.w(TAG, "设备剩余存储空间不足，无法存储异常信息，建议清理。catch SQLiteDiskIOException : " + e.getMessage());
                }
            }
        });

    }

    /**
     * 记录异常及其时间
     *
     * @param exception 异常类型
     * @param now       当前时间
     */
    public static void add2List(BusinessException exception, long now) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("time", now);
        map.put("exception", exception);
        // Locks on the list itself, the same lock canStore holds while scanning and pruning.
        synchronized (list) {
            list.add(map);
        }
    }

    /**
     *
     * @param exception 异常类型
     */
    public static void add2List(BusinessException exception) {
        add2List(exception, System.currentTimeMillis());
    }

    public static byte[] map2Byte(Map<String, Object> map) {
        // Returns null for a null or empty map and for any serialization failure, and the caller
        // then stores a null blob. A value that is not Serializable raises
        // NotSerializableException, which is an IOException, so it also gives null.
        if (null == map || map.isEmpty()) {
            return null;
        }

        byte[] buffer = null;
        ByteArrayOutputStream out = null;
        ObjectOutputStream objOut = null;
        try {
            out = new ByteArrayOutputStream();
            objOut = new ObjectOutputStream(out);
            objOut.writeObject(map);
            objOut.flush();
            buffer = out.toByteArray();

            objOut.close();
            out.close();
        } catch (IOException e) {
            Log.w(TAG, "IOException, e = " + e.getMessage());
            return null;
        }
        return buffer;
    }

    static void setEnableNoWifi(boolean enable) {
        sEnableNoWifi = enable;
    }

    private static AbsReport report = null;


    static void uploadWithNetwork(Context context) {
        // The report field acts as a busy marker: an upload starts only while it is null, and it
        // is cleared after doUpload returns.
        if (null == report) {
            report = ReportFactory.newInstance(context, ExceptionReporterUtils.getUploadHost(), null);
            if (report != null) {
                report.doUpload();
            } else {
                // When the factory returns no report, nothing is uploaded and the local table is
                // trimmed to the 10000 rows with the highest _id.
                deleteEarlierData(context, 10000);
            }
            report = null;
        }
    }

    static void uploadWithImmediate(Context context, String logger, String errorCode,
                                    String message, String traceId, String level, String ex,
                                    Map<String, Object> extras) {
        if (null == report) {
            report = new ImmediateReport(context, ExceptionReporterUtils.getUploadHost(),
                    null, logger, errorCode, message, traceId, level, ex, extras);
            report.doUpload();
            report = null;
        }
    }

    /**
     * 获取上次上传时间
     *
     * @param context
     */
    public static long getLastUploadTime(Context context) {
        if (null == context) {
            Log.e(TAG, "context 为空，无法获取上次上报时间");
            return 0;
        }

        // The context is only checked for null. The value comes from the in-memory field, which is
        // 0 if setLastUploadTime has not run in this process.
        return lastUploadMillis;
    }

    /**
     * 保存上次上传时间
     *
     * @param context
     */
    public static boolean setLastUploadTime(Context context) {
        if (null == context) {
            Log.e(TAG, "context 为空，无法设置上次上报时间");
            return false;
        }

        lastUploadMillis = System.currentTimeMillis();

        return true;
    }

    /**
     * 判断当前是否有网络连接
     *
     * @param context
     */
    public static boolean isNetworkConnected(Context context) {
        if (null == context) {
            Log.e(TAG, "context 为空，无法判断网络是否可用，返回失败");
            return false;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetInfo = connectivityManager
                    .getActiveNetworkInfo();
            if (activeNetInfo != null) {
                // Only the active network is considered; no active network, or no
                // ConnectivityManager, counts as disconnected.
                return activeNetInfo.isConnected();
            }
        }

        return false;
    }

    /**
     * 判断当前是否有WIFI
     *
     * @param context
     */
    public static boolean isWifiConnected(Context context) {
        if (null == context) {
            Log.e(TAG, "context 为空，无法判断wifi是否可用，返回失败");
            return false;
        }

        boolean isWifiConnected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetInfo = connectivityManager
                    .getActiveNetworkInfo();
            // True only when the active network is of wifi type and connected; a connected mobile
            // network gives false.
            if (activeNetInfo != null
                    && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                isWifiConnected = activeNetInfo.isConnected();
            }
        }

        return isWifiConnected;
    }

    /**
     * 设置服务器地址，外部（exception）调用
     *
     * @param host
     */
    static boolean setUploadHost(final String host) {

        Log.i(TAG, "设置异常信息上传地址，host = " + host);

        // An empty host is rejected and the previous host stays in effect.
        if (TextUtils.isEmpty(host)) {
            Log.w(TAG, "设置失败，host为空");
            return false;
        } else {
            uploadHost = host;
            return true;
        }
    }

    /**
     * 返回压缩后的文件，使用gzip压缩生成.gz文件
     *
     * @param context
     * @param str     使用的字符串
     * @return File       返回的文件
     */
    public static File gzip(Context context, String str) {

        if (null == context) {
            Log.e(TAG, "context 为空，无法压缩");
            return null;
        }

        if (TextUtils.isEmpty(str)) {
            Log.e(TAG, "str 为空，无法压缩");
            return null;
        }

        File file = null;
        BufferedReader in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedReader(new InputStreamReader(
                    new ByteArrayInputStream(str.getBytes())));
            // Always writes the same upload_exception.gz in the app's files directory.
            // FileOutputStream truncates it, so earlier content is replaced.
            file = new File(context.getFilesDir().getAbsolutePath(),
                    "upload_exception.gz");
            if (!file.exists()) {
                file.createNewFile();
            }
            out = new BufferedOutputStream(new GZIPOutputStream(
                    new FileOutputStream(file)));
            out.write("".getBytes());

            Log.i(TAG, "开始写压缩文件...");

            int c;
            while ((c = in.read()) != -1) {
                // Each char, or a surrogate pair kept together, is re-encoded with the platform
                // default charset.
                String s = String.valueOf((char) c);
                if (Character.isHighSurrogate((char) c)) {
                    int d = in.read();
                    if (d != -1) {
                        s += (char) d;
                    }
                }
                out.write(s.getBytes());
            }
            // Closing out finishes the gzip stream. The finally block closes both streams again,
            // and any error from that second close is caught and printed.
            closeBufferedReader(in);
            out.close();
            return file;

        } catch (UnsupportedEncodingException e) {
            Log.w(TAG, "UnsupportedEncodingException, e = " + e.getMessage());
        } catch (FileNotFoundException e) {
            Log.w(TAG, "FileNotFoundException, e = " + e.getMessage());
        } catch (IOException e) {
            Log.w(TAG, "IOException, e = " + e.getMessage());
        } finally {
            closeBufferedReader(in);
            closeBufferedReader(out);
        }
        // Null means a read, write or file error occurred, which has only been logged.
        return null;
    }

    /**
     * 关闭 BufferedReader 类的实例
     *
     * @param in 需要关闭的实例
     */
    static void closeBufferedReader(BufferedReader in) {
        if (in != null) {
            try {
                in.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭 BufferedOutputStream 类的实例
     *
     * @param out 需要关闭的实例
     */
    static void closeBufferedReader(BufferedOutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除本地数据库上过早的异常信息
     *
     * @param context
     * @param limit   需要保留的异常信息个数
     */
    public static void deleteEarlierData(Context context, long limit) {
        if (null == context) {
            Log.e(TAG, "context 为空，无法删除早期数据");
            return;
        }

        if (limit <= 0) {
            Log.e(TAG, "limit 不合法，无法删除早期数据");
            return;
        }

        // Number of oldest rows to drop. For example, 10250 stored rows with limit 10000 give a
        // count of 250, so the 250 rows with the smallest _id are deleted; at or under the limit
        // nothing is deleted.
        long count = DatabaseHelper.instance(context).getCount() - limit;
        if (count > 0) {
            SQLiteDatabase db = DatabaseHelper.instance(context).getWritableDatabase();
            try {
                db.execSQL("delete "
                        + "from table_report_exception where _id in (select _id from table_report_exception order by _id asc limit 0,"
                        + count + ")");
                // VACUUM rebuilds the database file so the space freed by the delete goes back to
                // the filesystem.
                db.execSQL("VACUUM");
            } catch (SQLiteFullException e) {
                Logger.w(TAG, "设备剩余存储空间不足，无法存储异常信息，建议清理。catch SQLiteFullException : " + e.getMessage());
            } catch (SQLiteDiskIOException e) {
                Logger.w(TAG, "设备剩余存储空间不足，无法存储异常信息，建议清理。catch SQLiteDiskIOException : " + e.getMessage());
            }
        }

    }

    public static String getUploadHost() {
        return uploadHost;
    }

    /**
     * 设置存储异常信息使用的线程池
     *
     * @param executor
     */
    public static void setExecutor(Executor executor) {
        sExecutor = executor;
    }

    /**
     * 设置每次请求服务器多少条数据
     * @param limit 请求服务器条数
     */
    public static boolean setRequestLimit(int limit) {

        Logger.i(TAG, "设置异常信息请求时限，limit = " + limit);

        // Zero or negative limits are rejected and the previous value, 300 by default, is kept.
        if (limit <= 0) {
            Logger.w(TAG, "limit的值不是正数");
            return false;
        } else {
            requestLimit = limit;
            return true;
        }
    }

    /**
     * 每次请求多少条数据
     * @return 每次请求数据条数
     */
    public static int getRequestLimit() {
        return requestLimit;
    }


    /**
     * 已废弃，不再设置服务器地址，始终返回false
     *
     * @param host
     */
    @Deprecated
    public static boolean setHost(final String host) {
        return false;
    }
}
