/*
 * Holds one process-wide UrlConverter in a volatile static field, so a converter set on one thread
 * is seen by later readers on any thread.
 */
package com.nd.android.smartcan.network;

/**
 * 网络层的全局选项
 */
public final class NetworkOptions {

    /**
     * 请求地址转换，返回 null 表示不转换
     */
    public interface UrlConverter {
        String convertUrl(String url);
    }

    private static volatile UrlConverter sUrlConverter;

    private NetworkOptions() {
    }

    public static UrlConverter getUrlConverter() {
        return sUrlConverter;
    }

    /**
     * null 关闭地址转换
     */
    public static void setUrlConverter(UrlConverter urlConverter) {
        sUrlConverter = urlConverter;
    }
}
