/*
 * Runs one NetworkRequest synchronously on a HttpURLConnection, taken from OkHttp through the
 * factory set by setNetworkClientOkImplFactory or else from URL.openConnection. The result becomes
 * an Apache HttpResponse with status line, headers and a body read fully into memory. The finally
 * block disconnects any opened connection, which is why the body must be buffered first. IO
 * failures become a ResourceException whose connector status depends on the exception type.
 */
package com.nd.android.smartcan.network;

import com.nd.android.smartcan.networkimp.NetworkClientOkImpFactory;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.Status;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

/**
 * 通过 HttpURLConnection 发送 NetworkRequest；设置了 NetworkClientOkImpFactory 时连接由 OkHttp 创建
 */
public class NetworkClient {
    /**
     * Volatile so that a factory set on one thread is seen by requests on other threads; null
     * means the platform connection is used.
     */
    private static volatile NetworkClientOkImpFactory sFactory;

    public static void setNetworkClientOkImplFactory(NetworkClientOkImpFactory factory) {
        sFactory = factory;
    }

    /**
     * 发送请求并读完响应；网络错误转成连接器状态的 ResourceException
     */
    public HttpResponse performRequest(NetworkRequest request) throws ResourceException {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(request.getUrl());
            // Read once into a local so that a concurrent setter can't change the value between
            // the null test and its use.
            NetworkClientOkImpFactory factory = sFactory;
            connection = factory != null ? factory.create().createConnection(url) : (HttpURLConnection) url.openConnection();
            // Redirects are not followed: a 3xx response is returned to the caller as is.
            connection.setInstanceFollowRedirects(false);
            try {
                connection.setRequestMethod(request.getMethod());
            } catch (ProtocolException e) {
                // HttpURLConnection 不支持的方法（如 PATCH）用 POST 加方法覆盖头发送
                connection.setRequestMethod("POST");
                connection.setRequestProperty("X-HTTP-Method-Override", request.getMethod());
            }
            List<Header> headers = request.getHeaders();
            if (headers != null) {
                for (Header header : headers) {
                    // addRequestProperty keeps a repeated header name as several values instead of
                    // replacing the earlier one.
                    connection.addRequestProperty(header.getName(), header.getValue());
                }
            }
            byte[] body = request.getBody();
            if (body != null) {
                connection.setDoOutput(true);
                // A Content-Type given in the request headers wins; only a body without one is
                // labelled as UTF-8 JSON.
                if (connection.getRequestProperty("Content-Type") == null) {
                    connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                }
                // The whole body is written and the stream closed before getResponseCode asks for
                // the reply.
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            // Sends the request if nothing has been written yet, and blocks until the status line
            // arrives.
            int code = connection.getResponseCode();
            BasicHttpResponse response = new BasicHttpResponse(
                    new BasicStatusLine(HttpVersion.HTTP_1_1, code, connection.getResponseMessage()));
            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                // HttpURLConnection reports the status line under a null key; skipping it keeps
                // the status line out of the headers.
                if (entry.getKey() == null) {
                    continue;
                }
                for (String value : entry.getValue()) {
                    response.addHeader(entry.getKey(), value);
                }
            }
            // Responses with status 400 and up carry their body on the error stream: a 404 reads
            // getErrorStream, a 200 reads getInputStream. A null error stream becomes an empty
            // body through read().
            response.setEntity(new ByteArrayEntity(read(code >= 400 ? connection.getErrorStream() : connection.getInputStream())));
            return response;
        } catch (IOException e) {
            Status status;
            // Timeouts, unreachable hosts and any other IOException map to three different
            // statuses; the IOException stays attached as the cause.
            if (e instanceof SocketTimeoutException) {
                status = Status.CONNECTOR_ERROR_NETWORK_CONNECTION_TIMEOUT;
            } else if (e instanceof UnknownHostException || e instanceof ConnectException
                    || e instanceof NoRouteToHostException) {
                status = Status.CONNECTOR_ERROR_NETWORK_CONNECTION_FAILED;
            } else {
                status = Status.CONNECTOR_ERROR_UNKNOWN;
            }
            ResourceException exception = new ResourceException(status);
            exception.initCause(e);
            throw exception;
        } finally {
            if (connection != null) {
                // Also runs on success, after the body has been copied into the response, so the
                // returned entity doesn't depend on the open connection.
                connection.disconnect();
            }
        }
    }

    /**
     * Copies a stream into a byte array in 8 KB chunks and closes the stream; a null stream gives
     * an empty array.
     */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) {
            return out.toByteArray();
        }
        try {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
