/*
 * Callback for a login attempt that reports whether the user exists, or one of two fixed error
 * kinds.
 */
package com.edmodo.edmodostudy.manager.network.callback.authLogin;

/**
 * Unlike most callbacks here, this one does not extend FailedCallback.
 */
public interface LoginCallback {

    void onSuccess(boolean userExist);
    void onFailed(ERROR_TYPE error);

    /**
     * Only two error kinds exist, so callers must treat anything else as general.
     */
    public enum ERROR_TYPE{
        USER_NOT_EXIST,
        GENERAL_ERROR
    }

}
