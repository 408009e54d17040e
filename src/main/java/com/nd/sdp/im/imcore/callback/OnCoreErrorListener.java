/*
 * Gets core-layer errors as a Throwable; CoreCallbackService can hold it.
 */
package com.nd.sdp.im.imcore.callback;

/**
 * 底层错误回调
 */
public interface OnCoreErrorListener extends ICommonCallback {

    public void reportError(Throwable error);
}
