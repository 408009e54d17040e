/*
 * Closes a stream and swallows whatever close throws, so it can run in finally blocks without
 * hiding an earlier exception.
 */
package com.nd.smartcan.datatransfer.utils;

import java.io.Closeable;

/**
 * 流工具
 */
public final class IoUtils {

    private IoUtils() {
    }

    /**
     * 关闭并忽略异常，null 不处理
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // 忽略
            }
        }
    }
}
