/*
 * Builds the log directory path under the app's external files directory, or under the internal
 * files directory when no external directory is available.
 */
package com.nd.smartcan.commons.util.system;

import android.content.Context;

import java.io.File;

/**
 * 存储目录工具
 */
public final class SDCardUtils {
    private static final String LOG_DIR = "log";

    private SDCardUtils() {
    }

    /**
     * 日志目录：应用的外部文件目录下的 log，没有外部存储时用内部文件目录
     */
    public static String getLogDirPath(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        // Only the path string is built; the directory itself is not created here.
        return base.getAbsolutePath() + File.separator + LOG_DIR;
    }
}
