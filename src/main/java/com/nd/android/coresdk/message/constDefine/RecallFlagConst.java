/*
 * Integer codes for a message's recall state. They cover recalls this side starts as well as being
 * recalled by someone else, with zero meaning not recalled.
 */
package com.nd.android.coresdk.message.constDefine;

/**
 * 消息召回状态
 */

public class RecallFlagConst {
    public static final int RECALL_NONE = 0; //未撤回
    public static final int RECALLING = 1;    //撤回中
    public static final int RECALL_SUCCESS = 2;   //撤回成功
    public static final int RECALL_FAILED = 3;    //撤回失败
    public static final int RECALL_TIMEOUT = 4;    //撤回超时
    public static final int RECALL_RECEIVED = 5; //被撤回
    public static final int RECALL_NO_RESPONSE = 6; //撤回无响应
    public static final int RECALL_NO_PERMISSION = 7; //无权限撤回/已过可撤回时间
}
