package com.torsavio.smartbaseutils.utils;

import android.os.StatFs;

/**
 * Size of the file system that holds a path; 0 when the path cannot be read.
 */
public class SDCardUtils {

    public static long getAllBytes(String path) {
        try {
            return new StatFs(path).getTotalBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public static long getFreeBytes(String path) {
        try {
            return new StatFs(path).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
