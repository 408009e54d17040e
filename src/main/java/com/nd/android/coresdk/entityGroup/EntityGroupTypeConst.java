/*
 * Holds the integer codes for conversation kinds as named constants; the values jump from 3 to 6,
 * so they are not a dense range.
 */
package com.nd.android.coresdk.entityGroup;

public class EntityGroupTypeConst {

    /**
     * p2p单聊会话
     */
    public static final int P2P = 0;

    /**
     * 关联群组会话
     */
    public static final int GROUP = 1;

    /**
     * 讨论组会话
     */
    public static final int CNF = 2;

    /**
     * 聊天室会话
     */
    public static final int CHATROOM = 3;

    /**
     * 区间大群
     */
    public static final int BIG_CONV= 6;
}
