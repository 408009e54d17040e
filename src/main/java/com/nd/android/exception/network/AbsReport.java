/*
 * Base for posting exception records to the server. Subclasses supply the JSON payload through
 * queryContent and decide what happens after success or failure. doNet gzips the payload, posts it
 * as a multipart form and dispatches the outcome. doUpload runs doNet synchronously on the calling
 * thread. count is state that a subclass's queryContent sets and its dealUploadSuccess reads, so
 * both must run on the same instance in that order, as doNet does.
 */
package com.nd.android.exception.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.torsavio.smartbaseutils.net.MarsBaseOKDao;
import com.torsavio.smartbaseutils.net.MarsNetException;
import com.torsavio.smartbaseutils.net.bean.MarsNetEntity;
import com.torsavio.smartbaseutils.utils.DeviceUtils;
import com.nd.android.exception.AppUtils;
import com.nd.android.exception.ExceptionReporterUtils;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsReport extends MarsBaseOKDao<MarsNetEntity,MarsNetEntity> {
    protected String TAG = "AbsReport";

    /**
     * 服务请求前缀
     */
    protected String urlHost;

    protected Context ctx;

    /**
     * Notified once doNet reaches its outcome handling, whether or not the upload succeeded. The
     * early throws in doNet skip it.
     */
    protected ITask iTask;
    protected int count = 0;

    public interface ITask{
        void onUploadFinish();
    }

    public AbsReport(Context context, String urlHost, ITask task){
        this.urlHost = urlHost;
        this.ctx = context;
        this.iTask = task;
    }

    @Override
    protected String getResourceUri() {
        return this.urlHost + "/v1/json_logs";
    }

    @Override
    protected MarsNetEntity doNet(MarsNetEntity arg) throws MarsNetException {

        // Starts as a failure, so an empty payload, which sends no request, ends in dealUploadFail
        // and logs this default message.
        Throwable error = new MarsNetException(999, "请求失败");

        if(ctx == null){
            throw new MarsNetException(-999, "AbsReport ctx is null");
        }

        String packageName = ctx.getPackageName();
        String appName = AppUtils.getAppName(ctx) ;
        String appVersion = AppUtils.getAppVersionName(ctx) ;
        String deviceId = DeviceUtils.getDeviceUUID(ctx,false) ;
        String entries = "";

        try {
            // At most 100 records and a size limit of 80000 are requested. Any throwable from the
            // subclass becomes a MarsNetException with code -999.
            entries = queryContent(ctx, 100, 80000);
        } catch (Throwable throwable) {
            String errorMsg = throwable.getMessage() != null ? throwable.getMessage() : "AbsReport queryContent exception";
            throw new MarsNetException(-999,errorMsg);
        }

        if (!TextUtils.isEmpty(entries)) {
            File file = ExceptionReporterUtils.gzip(ctx,entries);

            if(file == null){
                throw new MarsNetException(-999, "AbsReport gzip file is null");
            }



            // 创建请求body
            MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("app_id", packageName)
                    .addFormDataPart("app_name", appName)
                    .addFormDataPart("app_version", appVersion)
                    .addFormDataPart("device_type", "android")
                    .addFormDataPart("device_id", deviceId)
                    .addFormDataPart("os_version", Build.VERSION.RELEASE)
                    .addFormDataPart("client_uid", ExceptionReporterUtils.getUid())
                    .addFormDataPart("entries_encoding", "gzip")
                    .addFormDataPart("entries", "", RequestBody.create(MediaType.parse("application/zip"), file)).build();


            // The client is built lazily from the inherited builder on first use and reused
            // afterwards.
            if(this.okHttpClient == null){
                this.okHttpClient = buildClient().build();
            }

            if (requestBody != null) {
                //创建网络请求
                Request.Builder requestBuilder = new Request.Builder().url(getResourceUri()).post(requestBody);
                //同步执行网络请求
                Request request = requestBuilder.build();
                try {
                    // The call blocks the current thread. An IOException is kept as the error
                    // instead of propagating.
                    Response response = this.okHttpClient.newCall(request).execute();
                    if(response != null){
                        if(response.isSuccessful()){
                            error = null;
                        }else {
                            String msg = "code :" + response.code() + ", message :" + response.message();
                            // Any non-2xx response, e.g. 500, becomes a MarsNetException with that
                            // code and a message like "code :500, message :...".
                            error = new MarsNetException(response.code() ,!TextUtils.isEmpty(msg) ? msg : "请求失败");
                        }
                        response.close();
                    }else {
                        error = new MarsNetException(-999, "response is null");
                    }
                } catch (IOException e) {
                    error = e;
                }
            }
        }


        if(this.iTask != null){
            this.iTask.onUploadFinish();
        }

        //校验
        if (error == null) {
            try {
                // The last-upload time is recorded only after dealUploadSuccess returns. If it
                // throws, the throwable is printed and the time is left unchanged.
                dealUploadSuccess();
                ExceptionReporterUtils.setLastUploadTime(ctx);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else {
            dealUploadFail();
            String errorMsg = !TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : " upload fail";
            Log.e(TAG, errorMsg);
        }
        // Always returns null. The outcome shows only through the callbacks and the log.
        return null;
    }

    public void doUpload(){
        try {
            // A MarsNetException from doNet is printed, not rethrown, so callers cannot tell
            // success from failure through this call.
            doNet(null);
        } catch (MarsNetException e) {
            e.printStackTrace();
        }
    }

     protected JSONObject map2JSONObject(Map<String, Object> map) {
        JSONObject jsonObject = new JSONObject();
        // Entries whose put throws JSONException, such as a non-finite double, are left out while
        // the rest are kept.
        Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            try {
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    protected abstract String queryContent(Context context, int limit, int size);

    protected abstract void dealUploadSuccess() throws Throwable;

    protected abstract void dealUploadFail();

}
