/*
 * Holds one integer badge count as a public field, with no logic.
 */
package com.edmodo.edmodostudy.manager.network.responseModel.notification;

public class NotificationBadgeResponseModel {
    public int badge;
}
