/*
 * Callback that delivers a list of notification models on success, and uses inherited
 * FailedCallback methods for failures.
 */
package com.edmodo.edmodostudy.manager.network.callback.notification;

import com.edmodo.edmodostudy.manager.network.responseModel.notification.NotificationResponseModel;
import com.edmodo.edmodostudy.model.callback.FailedCallback;

import java.util.List;

public interface NotificationListCallback extends FailedCallback {
    void onSuccess(List<NotificationResponseModel> response);
}
