/*
 * Callback that delivers a list of confidence score options on success.
 */
package com.edmodo.edmodostudy.manager.network.callback.homepage;

import com.edmodo.edmodostudy.manager.network.responseModel.livechat.ConfidenceScoreResponseModel;
import com.edmodo.edmodostudy.model.callback.FailedCallback;

import java.util.List;

public interface ConfidenceScoresCallback extends FailedCallback{

    void onSuccess(List<ConfidenceScoreResponseModel> response);

    /**
     * An authorization failure has its own method, separate from the string-message failure below.
     */
    void onAuthError();
    void onFailed(String errorMessage);
}
