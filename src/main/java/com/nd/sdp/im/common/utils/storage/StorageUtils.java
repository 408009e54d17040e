/*
 * Reports whether external storage is mounted and gives the app's external cache directory path,
 * keeping both in static fields after the first successful lookup. Because the mount state is
 * stored once, later mounting or unmounting is not reflected in getSdCardPath.
 */
package com.nd.sdp.im.common.utils.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

/**
 * 存储工具类
 */
public final class StorageUtils {
    private static Boolean mSdCardExist = null;
    private static String mSdCardPath;

    /**
     * 获取SD卡根路径
     *
     * @return 根路径，为不带/
     */
    public static String getSdCardPath() {
        if (isSdCardExist()) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return "";
    }

    public static boolean isSdCardExist() {
        // The state is read only on the first call, and the Boolean stays null until then.
        if (mSdCardExist == null) {
            mSdCardExist = Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED);
        }
        return mSdCardExist;
    }


    /**
     * 应用缓存目录, 目前定为：外部存储/Android/data/包名/cache以及它的一些变种
     *
     * @param context Context
     * @return 目录
     */
    private static String getRealSdCardCacheDirPath(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            File dir = context.getExternalCacheDir();
            if (dir == null) {
                return "";
            }
            return makesureFileSepInTheEnd(dir.getPath());
        } else {
            // This branch builds the cache path by hand and ends it with a slash, matching the
            // other branch.
            if (!isSdCardExist()) {
                return "";
            }
            return String.format(Locale.getDefault(), Environment.getExternalStorageDirectory() + "/Android/data/%s/cache/",
                    context.getPackageName());
        }
    }

    public static String getSDCardCacheDir(Context context) {
        // An empty result is not kept, so a call made while the external cache was unavailable is
        // retried on the next call.
        if (TextUtils.isEmpty(mSdCardPath)) {
            mSdCardPath = getRealSdCardCacheDirPath(context);
        }
        return mSdCardPath;
    }

    public static String makesureFileSepInTheEnd(String dir) {
        // For example, /data/cache becomes /data/cache/, while an empty path or one that already
        // ends with the separator is returned unchanged.
        if (!TextUtils.isEmpty(dir) && !dir.endsWith(File.separator)) {
            dir += File.separator;
        }
        return dir;
    }
}
