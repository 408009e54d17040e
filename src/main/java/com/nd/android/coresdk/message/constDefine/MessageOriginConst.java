/*
 * Integer codes for where a message came from. UNSET, zero, means no origin has been assigned.
 */
package com.nd.android.coresdk.message.constDefine;

/**
 * 消息来源
 */
public class MessageOriginConst {
    public static final int UNSET = 0;
    public static final int ONLINE = 1;
    public static final int OFFLINE = 2;
    public static final int COMPLETE = 3;
    public static final int LOCAL = 4;//本地消息，不代表消息漫游里面的
    public static final int QUERY = 5;//消息漫游里面的消息，动态查询
}
