/*
 * Callback that delivers the list of subject options on success.
 */
package com.edmodo.edmodostudy.manager.network.callback.homepage;

import com.edmodo.edmodostudy.manager.network.responseModel.livechat.SubjectResponseModel;
import com.edmodo.edmodostudy.model.callback.FailedCallback;

import java.util.List;

public interface SubjectCallback extends FailedCallback{

    void onSuccess(List<SubjectResponseModel> response);

    /**
     * Failures come either as a message string or as a separate authorization error.
     */
    void onFailed(String errorMessage);
    void onAuthError();


}
