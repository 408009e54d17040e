/*
 * String codes that tell a normal video apart from a short video.
 */
package com.nd.android.coresdk.message.constDefine;

/**
 * 微视频类型定义
 */

public class VideoTypeConst {
    public static final String NORMAL = "normal"; //普通视频
    public static final String SHORT = "short";   //微视频
    public static final String UNKNOWN = "unknown"; //未知
}
