/*
 * Callback that reports a single boolean confirmation result on success, or a failure given as a
 * plain string error code.
 */
package com.edmodo.edmodostudy.manager.network.callback.authLogin;

import com.edmodo.edmodostudy.model.callback.FailedCallback;

public interface AgeConfirmationsCallback    extends FailedCallback {

    /**
     * The boolean is the only success payload; no user details arrive here.
     */
    void onSuccess(boolean isBYPConfirmed);

    void onFailed(String errorCode);

}
