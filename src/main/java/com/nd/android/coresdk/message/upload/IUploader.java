package com.nd.android.coresdk.message.upload;

import com.nd.android.coresdk.message.file.interfaces.IFile;

/**
 * Uploads a message's files and reports to its listeners.
 */
public interface IUploader {

    void upload(IFile file);

    void registerUploadListener(IUploadListener listener);

    void removeUploadListener(IUploadListener listener);
}
