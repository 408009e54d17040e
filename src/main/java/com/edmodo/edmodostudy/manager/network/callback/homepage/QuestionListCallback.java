/*
 * Callback that delivers a list of question models on success; each entry may carry its
 * conversation and tutor details.
 */
package com.edmodo.edmodostudy.manager.network.callback.homepage;

import com.edmodo.edmodostudy.manager.network.responseModel.livechat.QuestionResponseModel;
import com.edmodo.edmodostudy.model.callback.FailedCallback;

import java.util.List;

public interface QuestionListCallback extends FailedCallback {
    void onSuccess(List<QuestionResponseModel> response);
}
