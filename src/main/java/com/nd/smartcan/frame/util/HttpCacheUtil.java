/*
 * Builds OkHttp Cache objects backed by named directories under the application cache dir from
 * AppContextUtils; a fixed name and size serve as the default.
 */
package com.nd.smartcan.frame.util;

import java.io.File;

import okhttp3.Cache;

public class HttpCacheUtil {

    //Okhttp默认用于缓存的文件名字
    private static final String HTTP_CACHE_FILE = "OkHttpCache";

    //Okhttp默认用于缓存的大小
    private static final long HTTP_CACHE_FILE_SIZE = 20 * 1024 * 1024;

    public static File getCacheFile(final String fileName) {
        return new File(AppContextUtils.getContext().getCacheDir(), fileName);
    }

    public static Cache getCache(final String fileName, final long cacheSize) {
        return new Cache(getCacheFile(fileName), cacheSize);
    }

    public static Cache getDefaultOkhttpCache() {
        return new Cache(getCacheFile(HTTP_CACHE_FILE), HTTP_CACHE_FILE_SIZE);
    }
}
