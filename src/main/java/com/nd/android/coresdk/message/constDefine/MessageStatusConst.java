/*
 * Integer status codes for the outcome of sending a message, plus the value given to received
 * messages.
 */
package com.nd.android.coresdk.message.constDefine;

public class MessageStatusConst {
    public static final int SEND_SENDING = 1;
    public static final int SEND_FAIL = 2;
    public static final int SEND_SUCCESS = 3;
    public static final int SEND_FORBIDDEN = 4;//被禁言
    public static final int RECEIVED = 6;//接收消息成功后，其状态值默认为6
}
