/*
 * Builds and sends one REST request. Placeholders of the form ${name} in the URI are filled from
 * bound arguments, and headers and cookies are collected. handleRequest adds trace and language
 * headers, and SecurityDelegate prepares a RequestDelegateImpl. The request then runs through
 * MafRealCall's interceptor chain using the delegate's URL, and a status below 400 returns the
 * body text. Error statuses become a ResourceException, and SecurityDelegate.handleError decides
 * whether to send again. The user agent and app name are static and shared by every instance.
 */
package com.nd.smartcan.core.restful;

import android.net.Uri;
import android.text.TextUtils;

import com.nd.android.smartcan.network.NetworkClient;
import com.nd.android.smartcan.network.NetworkRequest;
import com.nd.android.smartcan.network.exception.PerformException;
import com.nd.smartcan.core.http.Interceptor;
import com.nd.smartcan.core.http.MafRealCall;
import com.nd.smartcan.core.security.SecurityDelegate;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * REST 资源客户端：绑定地址参数，补上公共请求头，经 SecurityDelegate 和拦截器链发送请求
 */
public class ClientResource {
    /**
     * Indexed by handleRequest's method code, so the order must match those codes; e.g. 7 is
     * PATCH.
     */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};
    /**
     * Largest retry index: retries count from 0, so up to 6 sends happen before the error is
     * thrown.
     */
    private static final int MAX_RETRY = 5;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Static, so a value set here applies to later requests of every instance; null or empty means
     * no User-Agent header is added.
     */
    private static String sDefaultUserAgent;
    private static String sAppName;

    private final String mUri;
    /**
     * Insertion order decides the order of placeholder replacement in getURIBindMap.
     */
    private final Map<String, Object> mArguments = new LinkedHashMap<String, Object>();
    private final List<Header> mHeaders = new ArrayList<Header>();
    /**
     * Insertion order keeps cookies in the order their names were first set; setting an existing
     * name again keeps its place.
     */
    private final Map<String, String> mCookies = new LinkedHashMap<String, String>();
    private Map<String, Object> mOptions;
    private Object mField;
    /**
     * Regenerated by each handleRequest call; null before the first call.
     */
    private String mTraceId;

    public ClientResource(String uri) {
        mUri = uri;
    }

    public static void setDefaultUserAgent(String userAgent) {
        sDefaultUserAgent = userAgent;
    }

    public static void setAppName(String appName) {
        sAppName = appName;
    }

    public static String getAppName() {
        return sAppName;
    }

    /**
     * 已绑定参数的请求地址
     */
    public String getURI() {
        return getURIBindMap();
    }

    /**
     * 绑定地址中 ${name} 占位的参数
     */
    public void bindArgument(Map<String, Object> arguments) {
        if (arguments != null) {
            // Arguments with the same name overwrite earlier ones; a null map is ignored.
            mArguments.putAll(arguments);
        }
    }

    /**
     * 把 ${name} 换成已绑定参数的编码值，没有绑定的占位保留
     */
    public String getURIBindMap() {
        String uri = mUri;
        if (uri == null) {
            return null;
        }
        for (Map.Entry<String, Object> entry : mArguments.entrySet()) {
            // A null value replaces the placeholder with an empty string; other values are
            // URI-encoded, e.g. id bound to "a b" turns ${id} into a%20b.
            String value = entry.getValue() == null ? "" : Uri.encode(entry.getValue().toString());
            // String.replace swaps every occurrence, so a placeholder may appear more than once;
            // placeholders with no bound argument stay in the URI literally.
            uri = uri.replace("${" + entry.getKey() + "}", value);
        }
        return uri;
    }

    public void addHeader(String name, String value) {
        // Headers are appended, not replaced, so one name can occur several times.
        mHeaders.add(new BasicHeader(name, value));
    }

    /**
     * value 为 null 时删除该 cookie
     */
    public void setCookie(String name, String value) {
        if (value == null) {
            mCookies.remove(name);
        } else {
            mCookies.put(name, value);
        }
    }

    /**
     * 当前请求头，含合成的 Cookie 头
     */
    public List<Header> getHeader() {
        // The stored list is copied, so adding the Cookie header leaves mHeaders unchanged; the
        // Cookie header is rebuilt on every call.
        List<Header> headers = new ArrayList<Header>(mHeaders);
        if (!mCookies.isEmpty()) {
            StringBuilder cookie = new StringBuilder();
            for (Map.Entry<String, String> entry : mCookies.entrySet()) {
                if (cookie.length() > 0) {
                    cookie.append("; ");
                }
                // Pairs are joined with "; ", e.g. a=1 and b=2 give a=1; b=2; names and values are
                // not encoded.
                cookie.append(entry.getKey()).append('=').append(entry.getValue());
            }
            headers.add(new BasicHeader("Cookie", cookie.toString()));
        }
        return headers;
    }

    public Map<String, Object> getOptions() {
        return mOptions;
    }

    public void setOptions(Map<String, Object> options) {
        mOptions = options;
    }

    public String getTraceId() {
        return mTraceId;
    }

    public List<Interceptor> getInterceptors() {
        return SecurityDelegate.getInstance().getApplicationInterceptor();
    }

    public List<Interceptor> getNetworkInterceptors() {
        return SecurityDelegate.getInstance().getNetworkInterceptor();
    }

    public boolean isUseNetworkInterceptor() {
        // Returns true in this class; subclasses can override it.
        return true;
    }

    /**
     * 设置请求体，字符串原样发送，其他对象转成 json
     */
    public void addField(Object field) {
        mField = field;
    }

    public String get() throws ResourceException {
        return handleRequest(0, false);
    }

    public String post() throws ResourceException {
        return handleRequest(1, false);
    }

    public String put() throws ResourceException {
        return handleRequest(2, false);
    }

    public String delete() throws ResourceException {
        return handleRequest(3, false);
    }

    public String patch() throws ResourceException {
        return handleRequest(7, false);
    }

    /**
     * 补上公共请求头并交给 SecurityDelegate 预处理；onlyPrepare 为 false 时再发送请求
     *
     * @param method 0 GET，1 POST，2 PUT，3 DELETE，4 HEAD，5 OPTIONS，6 TRACE，7 PATCH
     * @return 响应内容，只预处理时返回 null
     */
    public String handleRequest(int method, boolean onlyPrepare) throws ResourceException {
        // A fresh 32-character hex trace ID for each call: the 36-character UUID string loses its
        // four dashes.
        mTraceId = UUID.randomUUID().toString().replace("-", "");
        if (!TextUtils.isEmpty(sDefaultUserAgent)) {
            addHeader("User-Agent", sDefaultUserAgent);
        }
        addHeader("Accept-Language", ClientResourceUtils.getAppMafAcceptLanguage());
        addHeader(CRConstant.PINPOINT_TRACEID, mTraceId);
        // The span ID is the trace ID's hash with the sign bit cleared, so it is never negative;
        // e.g. a hash of -5 gives 2147483643.
        addHeader(CRConstant.PINPOINT_SPANID, String.valueOf(mTraceId.hashCode() & Integer.MAX_VALUE));
        if (!TextUtils.isEmpty(sAppName)) {
            addHeader(CRConstant.PINPOINT_PROXYAPP, ClientResourceUtils.getPinpoint_ProxyApp(sAppName));
        }

        SecurityDelegate security = SecurityDelegate.getInstance();
        security.doIntercept();
        // Authorization is skipped only when the option's string form is exactly "true":
        // Boolean.TRUE and "true" both count, "TRUE" does not, and a missing option reads as
        // "null".
        boolean noAuthorization = mOptions != null && "true".equals(String.valueOf(mOptions.get(CRConstant._MAF_NO_AUTHORIZATION)));
        RequestDelegateImpl delegate = new RequestDelegateImpl(this, method, noAuthorization);
        security.handleBeforeSend(delegate);
        security.finalHandleBeforeSend(delegate);
        // Preparation stops here, after the headers and the delegate hooks but before any body or
        // network work; ClientResourceSimulate always takes this path.
        if (onlyPrepare) {
            return null;
        }

        byte[] body = null;
        // A body is sent only for POST, PUT and PATCH (codes 1, 2 and 7); a field set for GET or
        // DELETE is ignored.
        if (mField != null && (method == 1 || method == 2 || method == 7)) {
            // Strings are sent as they are; other objects go through JsonConverter, which reports
            // failure as a ResourceException.
            String content = mField instanceof String ? (String) mField : new JsonConverter().toString(mField);
            body = content.getBytes(UTF8);
        }
        for (int retry = 0; ; retry++) {
            // The request is rebuilt on each attempt from the delegate's current URL and the
            // current headers.
            NetworkRequest request = new NetworkRequest(METHODS[method], delegate.getUrl(), getHeader(), body);
            HttpResponse response = new MafRealCall(this).getResponseWithInterceptorChain(request, new NetworkClient(), delegate);
            // A null response from the chain is reported as status 1002.
            if (response == null) {
                throw new ResourceException(Status.CONNECTOR_ERROR_UNKNOWN);
            }
            // The body is read before the status check, so both the success path and the error
            // path have it.
            String content = readContent(response);
            int code = response.getStatusLine().getStatusCode();
            // Every status below 400, redirects included, counts as success and returns the body.
            if (code < 400) {
                return content;
            }
            ResourceException exception = new ResourceException(new Status(code, response.getStatusLine().getReasonPhrase()));
            exception.setHttpResponse(response);
            exception.setExtraErrorInfo(ExtraErrorInfo.toObject(content));
            exception.initCause(new PerformException(response));
            // Another send happens only while handleError returns 1 and retry is below MAX_RETRY;
            // at retry 5 the exception is thrown without calling handleError, giving at most 6
            // sends.
            if (retry >= MAX_RETRY || security.handleError(delegate, exception) != 1) {
                throw exception;
            }
        }
    }

    private static String readContent(HttpResponse response) throws ResourceException {
        HttpEntity entity = response.getEntity();
        try {
            // No entity gives an empty string; EntityUtils decodes with UTF-8 unless the entity
            // declares a charset, and a read failure becomes status 1002 with the IOException as
            // cause.
            return entity == null ? "" : EntityUtils.toString(entity, UTF8);
        } catch (IOException e) {
            ResourceException exception = new ResourceException(Status.CONNECTOR_ERROR_UNKNOWN);
            exception.initCause(e);
            throw exception;
        }
    }
}
