/*
 * Static front for file operations that forwards each call to an IMafFileUtil set through
 * setMafFileUtil, except getSDPath, which asks Tools directly. Until a delegate is set, calls
 * return a neutral value instead of throwing: null for File and album results, false for copying,
 * and an empty string for generated names and the cache photo path. Callers such as
 * JsTempFileManager must therefore handle those values.
 */
package com.nd.smartcan.commons.util.helper;

import android.content.Context;

import com.nd.smartcan.commons.utilsimp.helper.IMafFileUtil;

import java.io.File;
import java.io.InputStream;

/**
 * MafFileUtil 文件工具类，具体实现由 IMafFileUtil 提供
 */
public final class MafFileUtil {

    private static IMafFileUtil sMafFileUtil;

    public static void setMafFileUtil(IMafFileUtil mafFileUtil) {
        sMafFileUtil = mafFileUtil;
    }

    public static File getTempDir() {

        if (sMafFileUtil == null) {
            return null;
        }

        return sMafFileUtil.getTempDir();
    }

    public static File getSDPath() {
        return Tools.getSDRootDir();
    }

    public static File fileInputNewGenerateFile(InputStream fio, String name) {

        if (sMafFileUtil == null) {
            return null;
        }

        return sMafFileUtil.fileInputNewGenerateFile(fio, name);
    }

    public static File fileInputNewGenerateFile(File file) {

        if (sMafFileUtil == null) {
            return null;
        }

        return sMafFileUtil.fileInputNewGenerateFile(file);
    }

    public static boolean fileChannelCopy(File file, File newFile) {

        if (sMafFileUtil == null) {
            return false;
        }

        return sMafFileUtil.fileChannelCopy(file, newFile);
    }

    public static File generateFilePath(String name) {

        if (sMafFileUtil == null) {
            return null;
        }

        return sMafFileUtil.generateFilePath(name);
    }

    public static String generateUniqueFileName(String appid) {

        // Only this method takes the class lock, so calls to it through this class run one at a
        // time.
        synchronized (MafFileUtil.class) {
            if (sMafFileUtil == null) {
                return "";
            }

            return sMafFileUtil.generateUniqueFileName(appid);
        }
    }

    /**
     * 获取一个不重复的uuid
     *
     * @param fileExt
     * @return
     */
    public static String getUniqName(String fileExt, String appKey) {

        if (sMafFileUtil == null) {
            return "";
        }

        return sMafFileUtil.getUniqName(fileExt, appKey);
    }

    public static String getAbulmString(Context context) {

        if (sMafFileUtil == null) {
            return null;
        }

        return sMafFileUtil.getAbulmString(context);
    }

    /**
     * JsTempFileManager wraps the result in a File; an empty string names no existing file, so the
     * thumbnail lookup there yields null.
     */
    public static String getCachePhotoPath(String path) {

        if (sMafFileUtil == null) {
            return "";
        }

        return sMafFileUtil.getCachePhotoPath(path);
    }
}
