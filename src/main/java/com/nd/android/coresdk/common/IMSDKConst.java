/*
 * Holds shared constants: log tags, YES/NO flag values, the schema versions of the two databases,
 * the default message id, the text encoding, the line separator and two count limits.
 */
package com.nd.android.coresdk.common;

/**
 * 常量信息
 * 
 */
public final class IMSDKConst {
    /**
     * The constructor is private, so this class of constants is never instantiated.
     */
    private IMSDKConst(){
        
    }
    /**
     * 日志TAG
     */
    public static final String LOG_TAG = "chatLog";
    /**
     * tag 采用psp打印日志
     */
    public static final String PSP = "PSP";
    /**
     * YES
     */
    public static final int YES = 1;
    /**
     * NO
     */
    public static final int NO = 0;

    /**
     * db版本
     */
    public static final int DB_VERSION = 33;
    
    /**
     * common db版本
     */
    public static final int COMMON_DB_VERSION = 3;

    /** 默认的消息ID */
    public static final long DEFAULT_MSG_ID = 0x3fffffffffffffffL;
    /**
     * UTF8
     */
    public static final String UTF8 = "UTF-8";
    /**
     * 换行符
     */
    public static final String LINE_SEPARATOR = "\r\n";
    
    public static final int DEAD_LOOP_COUNT = 100;

    public static final int CONVERSATION_COUNT = 200;
}
