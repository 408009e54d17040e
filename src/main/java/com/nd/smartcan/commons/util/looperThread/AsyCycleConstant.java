/*
 * Shared constants for the asynchronous logging loop: buffer and file sizes, message codes and
 * default names. LogUtil.moveBackupLogs uses NAME_DEFAULT_LOG_FILE as a file name prefix. The
 * private constructor keeps the class from being instantiated.
 */
package com.nd.smartcan.commons.util.looperThread;

/**
 * 异步循环队列的常量
 */
public final class AsyCycleConstant {
    /** 默认缓冲区大小 */
    public static final int DEFAULT_CACHE_SIZE = 20;
    /** 默认回收存储的文件个数 */
    public static final int DEFAULT_STORAGE_NUMBER = 5;
    /** 默认每个存储文件的大小 */
    public static final int DEFAULT_STORAGE_SIZE = 102400;
    /** 有新数据 */
    public static final int MESSAGE_HAVE_LOG = 1;
    /** 刷新缓冲区，立即存储 */
    public static final int MESSAGE_REFRESH_BUFFER = 2;
    /** 默认日志文件名 */
    public static final String NAME_DEFAULT_LOG_FILE = "smartcan_log";
    /** 默认日志线程名 */
    public static final String NAME_LOG_PRINT_THREAD = "log_printer_thread";

    private AsyCycleConstant() {
    }
}
