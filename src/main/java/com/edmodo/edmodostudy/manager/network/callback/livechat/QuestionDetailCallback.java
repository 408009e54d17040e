/*
 * Callback that delivers the full model of one question, including any conversation and tutor, on
 * success.
 */
package com.edmodo.edmodostudy.manager.network.callback.livechat;

import com.edmodo.edmodostudy.manager.network.responseModel.livechat.QuestionResponseModel;
import com.edmodo.edmodostudy.model.callback.FailedCallback;

public interface QuestionDetailCallback extends FailedCallback {
    void onSuccess(QuestionResponseModel response);
}
