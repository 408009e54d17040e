package com.nd.sdp.android.proxylayer.uploadProxy;

/**
 * Progress and result of one upload; each call hands back the file passed to IUploadProxy.upload.
 */
public interface IUploadCallback {
    void onStart(IUploadFile file);

    void onSuccess(IUploadFile file);

    void onFail(IUploadFile file, Throwable throwable);

    void onProgress(IUploadFile file, long current, long total);
}
