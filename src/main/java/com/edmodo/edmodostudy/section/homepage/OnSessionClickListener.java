/*
 * Callback through which the recent-sessions adapter passes the tapped row's question model to its
 * host.
 */
package com.edmodo.edmodostudy.section.homepage;

import com.edmodo.edmodostudy.manager.network.responseModel.livechat.QuestionResponseModel;

public interface OnSessionClickListener {

    void onSessionClick(QuestionResponseModel questionResponseModel);
}
