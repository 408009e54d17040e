/*
 * Callbacks across one upload: start, progress with current and total amounts and rate, then
 * success or failure.
 */
package com.nd.android.coresdk.message.upload;

import com.nd.android.coresdk.message.file.interfaces.IFile;

/**
 * Told how an upload goes.
 */
public interface IUploadListener {

    void onStart(IFile file);

    void onProgress(IFile file, long current, long total, float rate);

    void onSuccess(IFile file);

    void onFail(IFile file, Throwable throwable);
}
