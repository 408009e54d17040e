/*
 * Plain holder for one notification: times are kept as raw strings, and the read state is a
 * separate flag.
 */
package com.edmodo.edmodostudy.manager.network.responseModel.notification;

public class NotificationResponseModel {
    public String id;
    public String category;
    public String avatar;
    public String content;
    public String sent_at;
    public String read_at;
    public boolean read;
    public long question_id;
}
