/*
 * Checks for files and creates them by path, making parent directories as needed. Failures come
 * back as false instead of exceptions. createFileByDeleteOldFile removes any existing entry and
 * then calls createOrExistsFile, so both follow the same directory rules.
 */
package com.nd.smartcan.commons.util.system.io;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static boolean isFileExists(String filePath) {
        return filePath != null && isFileExists(new File(filePath));
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * 文件不存在时连同父目录一起创建；已是文件返回 true，是目录返回 false
     */
    public static boolean createOrExistsFile(String filePath) {
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        if (file.exists()) {
            // An existing path is not recreated: a regular file gives true, a directory gives
            // false.
            return file.isFile();
        }
        // Parent directories are made first so that createNewFile does not fail on a missing
        // parent.
        if (!createOrExistsDir(file.getParentFile())) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 删除旧文件后创建新的空文件
     */
    public static boolean createFileByDeleteOldFile(String filePath) {
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        // If the delete fails the old entry stays and the result is false; File.delete fails on a
        // non-empty directory, for example.
        if (file.exists() && !file.delete()) {
            return false;
        }
        return createOrExistsFile(filePath);
    }

    private static boolean createOrExistsDir(File dir) {
        // A null parent, as for a bare file name, counts as success; an existing parent that is
        // not a directory fails.
        return dir == null || (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }
}
