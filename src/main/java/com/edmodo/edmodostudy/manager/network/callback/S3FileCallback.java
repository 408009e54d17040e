/*
 * Callback interface that reports a local file path string on success, with failure handling
 * inherited from FailedCallback.
 */
package com.edmodo.edmodostudy.manager.network.callback;

import com.edmodo.edmodostudy.model.callback.FailedCallback;

public interface S3FileCallback  extends FailedCallback{
    void onLocalPath(String localPath);
}
