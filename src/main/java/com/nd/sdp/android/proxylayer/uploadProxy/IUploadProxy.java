package com.nd.sdp.android.proxylayer.uploadProxy;

import android.content.Context;

import com.nd.sdp.android.proxylayer.ProxyException;

/**
 * Uploads files for one business, named by getBiz(); UploadProxyFactory keeps the one of highest
 * priority for each business.
 */
public interface IUploadProxy {
    String getBiz();

    int getPriority();

    void upload(Context context, IUploadFile file, IUploadCallback callback) throws ProxyException;

    void stop(String taskId) throws ProxyException;
}
