/*
 * Callback that reports a notification badge count as an int on success.
 */
package com.edmodo.edmodostudy.manager.network.callback.notification;

import com.edmodo.edmodostudy.model.callback.FailedCallback;

public interface NotificationBadgeCallback extends FailedCallback {
    void onSuccess(int response);
}
