/*
 * Callback that hands back the logged-in user model on success, which carries credits and any
 * active question; failures use the inherited FailedCallback methods.
 */
package com.edmodo.edmodostudy.manager.network.callback.authLogin;

import com.edmodo.edmodostudy.manager.network.responseModel.authLogin.AskmoLoginResponseUserModel;
import com.edmodo.edmodostudy.model.callback.FailedCallback;

public interface UserStatusCallback extends FailedCallback {
    void onSuccess(AskmoLoginResponseUserModel loginUserResponse);
}
