/*
 * Source of HttpURLConnection objects for a URL; NetworkClient uses it when an OkHttp factory is
 * set.
 */
package com.nd.android.smartcan.networkimp;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 创建 HTTP 连接的实现
 */
public interface INetworkClientOkImpl {
    HttpURLConnection createConnection(URL url) throws IOException;
}
