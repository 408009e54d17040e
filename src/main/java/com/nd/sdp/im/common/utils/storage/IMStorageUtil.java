/*
 * Resolves app-specific directories for downloads, pictures, audio and video, and builds file
 * paths in them that avoid name clashes. When external files storage is unavailable, each files
 * getter falls back to an imfile folder in the app cache. Every *CacheDir method returns that same
 * imfile directory, so cached media of all kinds share one folder. generateAbsolutePath uses
 * renameOnConflict to number a name until a free one is found.
 */
package com.nd.sdp.im.common.utils.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class IMStorageUtil {
    private static final String IM_FILE = "imfile";

    private IMStorageUtil() {
    }

    public static File getDownloadsFileDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        //外部目录不可用时使用缓存目录
        if (dir == null) {
            dir = getIMStorageCacheDir(context);
        }
        return dir;
    }

    public static File getPicturesFileDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        //外部目录不可用时使用缓存目录
        if (dir == null) {
            dir = getIMStorageCacheDir(context);
        }
        return dir;
    }

    public static File getAudiosFileDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        //外部目录不可用时使用缓存目录
        if (dir == null) {
            dir = getIMStorageCacheDir(context);
        }
        return dir;
    }

    public static File getVideosFileDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        //外部目录不可用时使用缓存目录
        if (dir == null) {
            dir = getIMStorageCacheDir(context);
        }
        return dir;
    }

    public static File getDownloadsCacheDir(Context context) {
        return getIMStorageCacheDir(context);
    }

    public static File getPicturesCacheDir(Context context) {
        return getIMStorageCacheDir(context);
    }

    public static File getAudiosCacheDir(Context context) {
        return getIMStorageCacheDir(context);
    }

    public static File getVideosCacheDir(Context context) {
        return getIMStorageCacheDir(context);
    }

    /**
     * With reName false, an existing file of the same name is returned as is, so the caller may
     * overwrite it.
     */
    public static File generateAbsolutePath(File file, String name, boolean reName) {
        if (!file.exists()) {
            file.mkdirs();
        }
        File resultFile = new File(file, name);
        if (reName) {
            int index = 0;
            // Numbering starts at 1 on each call and is always applied to the original name: if
            // photo.jpg and photo(1).jpg exist, the result is photo(2).jpg.
            while (resultFile.exists()) {
                resultFile = new File(file, renameOnConflict(name, ++index));
            }
        }
        return resultFile;
    }

    private static String renameOnConflict(String name, int index) {
        String resultName = "";
        // The number goes before the last dot so the extension is kept, for example a.tar.gz
        // becomes a.tar(1).gz, while a name with no dot gets the suffix at the end.
        int dot = name.lastIndexOf(".");
        if (dot > -1) {
            String staffix = "(" + index + ")";
            resultName = name.substring(0, dot) + staffix + name.substring(dot);
        } else {
            resultName = name + "(" + index + ")";
        }
        return resultName;
    }

    /**
     * 应用缓存目录, 目前定为：应用外部缓存目录/imfile
     * 外部缓存目录为null时，使用内部缓存目录/imfile
     *
     * @param context Context
     * @return 目录
     */
    public static File getIMStorageCacheDir(Context context) {
        File cacheDir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache is used instead.
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        // All directory getters in this class end up here, which makes imfile the shared fallback
        // location.
        File result = new File(cacheDir, IM_FILE);
        if (!result.exists()) {
            result.mkdirs();
        }
        return result;
    }
}
