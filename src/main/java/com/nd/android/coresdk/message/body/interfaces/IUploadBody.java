package com.nd.android.coresdk.message.body.interfaces;

import com.nd.android.coresdk.message.upload.IUploader;
import com.nd.sdp.android.proxylayer.uploadProxy.IUploadCallback;

/**
 * A body that uploads its file before the message is sent; TransmitMessageSender drives it.
 */
public interface IUploadBody {

    void setUploader(IUploader uploader);

    void upload(IUploadCallback callback);
}
