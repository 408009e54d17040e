/*
 * Callback for submitting a rating that carries no success payload; failures arrive as a string
 * code or as a separate authorization error.
 */
package com.edmodo.edmodostudy.manager.network.callback.livechat;

import com.edmodo.edmodostudy.model.callback.FailedCallback;

public interface RatingCallback  extends FailedCallback{

    void onSuccess();

    void onFailed(String errorCode);

    void onAuthError();
}
