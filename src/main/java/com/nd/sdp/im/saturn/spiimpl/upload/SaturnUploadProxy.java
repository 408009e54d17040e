package com.nd.sdp.im.saturn.spiimpl.upload;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.nd.android.coresdk.common.environmentConfig.TransmitConfig;
import com.nd.android.file.IMFileUtils;
import com.nd.sdp.android.proxylayer.ProxyException;
import com.nd.sdp.android.proxylayer.uploadProxy.IUploadCallback;
import com.nd.sdp.android.proxylayer.uploadProxy.IUploadFile;
import com.nd.sdp.android.proxylayer.uploadProxy.IUploadProxy;
import com.nd.sdp.im.common.executor.ImComExecutor;
import com.nd.sdp.im.saturn.spiimpl.Constant;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads the files of IM messages (biz "IM_FILE") to the conversation file service that
 * TransmitConfig names. Each upload is one multipart POST to &lt;transmit url&gt;/upload on the IM
 * network thread, with the form fields service (TransmitConfig's service name), conv, gid, name,
 * mime, size and md5 (those that are set) and the part "file" holding the file's content. A file
 * with no local path is sent without that part, for the service to find by md5. The service
 * answers a JSON object whose "dentry_id" becomes the file's src. The callbacks get the file that
 * was passed in, whose upload id is the task id that stop() takes.
 */
public class SaturnUploadProxy implements IUploadProxy {

    private final OkHttpClient mClient = new OkHttpClient();
    private final Map<String, Call> mCalls = new ConcurrentHashMap<>();

    @Override
    public String getBiz() {
        return "IM_FILE";
    }

    @Override
    public int getPriority() {
        return Constant.SATURN_SPI_PRIORITY;
    }

    @Override
    public void upload(final Context context, final IUploadFile file, final IUploadCallback callback) {
        final String taskId = UUID.randomUUID().toString();
        file.setUploadId(taskId);
        ImComExecutor.getInstance().getNetThreadExector().execute(new Runnable() {
            @Override
            public void run() {
                callback.onStart(file);
                String dentryId;
                try {
                    dentryId = send(context, file, taskId);
                } catch (Exception e) {
                    callback.onFail(file, e);
                    return;
                } finally {
                    mCalls.remove(taskId);
                }
                file.setSrc(dentryId);
                callback.onSuccess(file);
            }
        });
    }

    /**
     * Cancels the request of a running task; its upload then fails.
     */
    @Override
    public void stop(String taskId) throws ProxyException {
        Call call = taskId == null ? null : mCalls.get(taskId);
        if (call == null) {
            throw new ProxyException("no running upload task " + taskId);
        }
        call.cancel();
    }

    private String send(Context context, IUploadFile file, String taskId) throws Exception {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("service", TransmitConfig.getServiceName())
                .addFormDataPart("name", file.getName())
                .addFormDataPart("size", String.valueOf(file.getFileSize()));
        addField(body, "conv", file.getExt("conv"));
        addField(body, "gid", file.getExt("gid"));
        addField(body, "mime", file.getMimeType());
        addField(body, "md5", file.getMd5());
        if (!TextUtils.isEmpty(file.getPath())) {
            body.addFormDataPart("file", file.getName(), content(context, file));
        }

        Request request = new Request.Builder()
                .url(TransmitConfig.getTransmitUrl() + "/upload")
                .post(body.build())
                .build();
        Call call = mClient.newCall(request);
        mCalls.put(taskId, call);
        Response response = call.execute();
        try {
            if (!response.isSuccessful()) {
                throw new ProxyException("upload failed: HTTP " + response.code() + " " + response.message());
            }
            String dentryId = new JSONObject(response.body().string()).optString("dentry_id");
            if (TextUtils.isEmpty(dentryId)) {
                throw new ProxyException("upload answer has no dentry_id");
            }
            return dentryId;
        } finally {
            response.close();
        }
    }

    private static void addField(MultipartBody.Builder body, String name, Object value) {
        if (value != null && !TextUtils.isEmpty(value.toString())) {
            body.addFormDataPart(name, value.toString());
        }
    }

    /**
     * A local file is streamed; content of any other uri is read through the ContentResolver.
     */
    private static RequestBody content(Context context, IUploadFile file) throws Exception {
        String mime = file.getMimeType();
        MediaType type = MediaType.parse(!TextUtils.isEmpty(mime) && mime.contains("/") ? mime : "application/octet-stream");
        Uri uri = IMFileUtils.uriParse(file.getPath());
        File local = IMFileUtils.uriToFile(uri);
        if (local != null) {
            return RequestBody.create(type, local);
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException(file.getPath());
        }
        try {
            return RequestBody.create(type, org.apache.commons.io.IOUtils.toByteArray(in));
        } finally {
            in.close();
        }
    }
}
