/*
 * Opens an HTTP connection for a download and writes an optional body. It rejects error statuses
 * and returns the response stream wrapped with its content length.
 */
package com.nd.smartcan.datatransfer.download;

import android.content.Context;

import com.nd.smartcan.datatransfer.assist.ContentLengthInputStream;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 通过 HttpURLConnection 取得下载流
 */
public class BaseFileDownLoader {
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    private final Context mContext;

    public BaseFileDownLoader(Context context) {
        // Only the application context is kept, so the downloader holds no activity; a null
        // context throws here.
        mContext = context.getApplicationContext();
    }

    /**
     * 打开下载流；body 不为 null 时以 POST 发送它的字符串形式
     *
     * @return 长度为剩余内容长度（未知时为 0）的流
     */
    public ContentLengthInputStream getStream(String url, Object body, Map<String, Object> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        if (headers != null) {
            for (Map.Entry<String, Object> header : headers.entrySet()) {
                if (header.getValue() != null) {
                    connection.setRequestProperty(header.getKey(), header.getValue().toString());
                }
            }
        }
        if (body != null) {
            // With output enabled and the output stream written, HttpURLConnection sends the
            // request as POST.
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        }
        int code = connection.getResponseCode();
        // Any status of 400 or more disconnects and throws, so callers get a stream only for lower
        // codes.
        if (code >= 400) {
            connection.disconnect();
            throw new IOException("download " + url + " failed: " + code);
        }
        long length = connection.getContentLength();
        // getContentLength returns -1 when the length is unknown or beyond int range, and that
        // becomes 0.
        return new ContentLengthInputStream(connection.getInputStream(), length < 0 ? 0 : length);
    }
}
