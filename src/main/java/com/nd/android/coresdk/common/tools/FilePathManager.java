/*
 * Builds File objects and directory paths for images, videos, audio and downloads by picking an
 * IMStorageUtil directory and passing it, with the name and the boolean flag, to
 * IMStorageUtil.generateAbsolutePath. The File-returning methods return null for a null context or
 * an empty name. The parent-path methods take only a context and return the absolute path of a
 * cache directory. The deprecated SysCache variants simply delegate to the matching SDCardCache
 * method.
 */
package com.nd.android.coresdk.common.tools;

import android.content.Context;
import android.text.TextUtils;

import com.nd.sdp.im.common.utils.storage.IMStorageUtil;

import java.io.File;

public final class FilePathManager {

    public static File getImageFile(Context context, String name, boolean useCache) {
        if (null == context || TextUtils.isEmpty(name)) {
            return null;
        }
        // The useCache flag is passed through unchanged; how it affects the path is decided inside
        // IMStorageUtil.
        File file = IMStorageUtil.generateAbsolutePath(IMStorageUtil.getPicturesCacheDir(context),name, useCache);
        return file;
    }

    public static File getVideoFile(Context context, String name, boolean useCache) {
        if (null == context || TextUtils.isEmpty(name)) {
            return null;
        }
        // This uses the videos file directory, whereas getVideoCacheFile uses the videos cache
        // directory, so the same name yields different files.
        File file = IMStorageUtil.generateAbsolutePath(IMStorageUtil.getVideosFileDir(context),name, useCache);
        return file;
    }

    public static File getImageCacheFile(Context context, String name, boolean isCacheFile) {
        if (null == context || TextUtils.isEmpty(name)) {
            return null;
        }
        // This resolves to the same directory with the same arguments as getImageFile; only the
        // parameter name differs.
        File file = IMStorageUtil.generateAbsolutePath(IMStorageUtil.getPicturesCacheDir(context),name, isCacheFile);
        return file;
    }

    public static File getVideoCacheFile(Context context, String name, boolean useCache) {
        if (null == context || TextUtils.isEmpty(name)) {
            return null;
        }
        File file = IMStorageUtil.generateAbsolutePath(IMStorageUtil.getVideosCacheDir(context),name, useCache);
        return file;
    }



    public static File getDownloadFile(Context context, String name, boolean useCache) {
        if (null == context || TextUtils.isEmpty(name)) {
            return null;
        }
        // Downloads go under the downloads file directory, whereas getFileParentPathInSDCardCache
        // returns the downloads cache directory.
        File file = IMStorageUtil.generateAbsolutePath(IMStorageUtil.getDownloadsFileDir(context),name, useCache);
        return file;
    }

    public static File getAudioCacheFile(Context context, String name, boolean useCache) {
        if (null == context || TextUtils.isEmpty(name)) {
            return null;
        }
        File file = IMStorageUtil.generateAbsolutePath(IMStorageUtil.getAudiosCacheDir(context),name, useCache);
        return file;
    }

    public static String getAudioParentPathInSDCardCache(Context context) {
        // There is no null check here; the context goes straight to IMStorageUtil, unlike the
        // File-returning methods.
        String absolutePath = IMStorageUtil.getAudiosCacheDir(context).getAbsolutePath();
        return absolutePath;
    }

    public static String getFileParentPathInSDCardCache(Context context) {
        // This returns the downloads cache directory, which is the parent that the file-related
        // deprecated alias below also reports.
        String absolutePath = IMStorageUtil.getDownloadsCacheDir(context).getAbsolutePath();
        return absolutePath;
    }

    public static String getImageParentPathInSDCardCache(Context context) {
        String absolutePath = IMStorageUtil.getPicturesCacheDir(context).getAbsolutePath();
        return absolutePath;
    }

    @Deprecated
    public static String getVideoParentPathInSDCardCache(Context context) {
        String absolutePath = IMStorageUtil.getVideosCacheDir(context).getAbsolutePath();
        return absolutePath;
    }

    @Deprecated
    public static String getFileParentPathInSysCache(Context context){
    	// The deprecated SysCache names return exactly what the SDCardCache methods return; no
    	// separate system-cache location is computed.
    	return getFileParentPathInSDCardCache(context);
    }

    @Deprecated
    public static String getImageFileParentPathInSysCache(Context context){
    	return getImageParentPathInSDCardCache(context);
    }

    @Deprecated
    public static String getAudioParentPathInSysCache(Context context){
    	return getAudioParentPathInSDCardCache(context);
    }

    @Deprecated
    public static String getVideoParentPathInSysCache(Context context){
    	return getVideoParentPathInSDCardCache(context);
    }
}
