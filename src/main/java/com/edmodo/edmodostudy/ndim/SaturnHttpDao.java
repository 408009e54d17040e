/*
 * Implements IHttpDaoProxy on OkHttp. Each verb binds params into the URI with HttpFormatUtl, adds
 * the caller's and the common headers, executes the request synchronously and converts the
 * response body into returnClass. Every shorter overload delegates with null extra headers.
 * IOException and ResourceException from a call are both rethrown as ResourceExceptionWrapper, so
 * callers handle a single ProxyException type.
 */
package com.edmodo.edmodostudy.ndim;

import com.edmodo.edmodostudy.CustomApplication;
import com.edmodo.edmodostudy.manager.localStorage.LocalStorageManager;
import com.edmodo.edmodostudy.ndim.util.HttpFormatUtl;
import com.edmodo.edmodostudy.ndim.util.NdImLoginUtil;
import com.nd.sdp.android.proxylayer.ProxyException;
import com.nd.sdp.android.proxylayer.httpProxy.IHttpDaoProxy;
import com.nd.smartcan.core.restful.ResourceException;

import java.io.IOException;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SaturnHttpDao implements IHttpDaoProxy {

    private CustomApplication mCustomApplication;

    public SaturnHttpDao(CustomApplication customApplication) {
        this.mCustomApplication = customApplication;
    }

    @Override
    public <R> R put(String uri, Object data, Map<String, Object> params, Class<R> returnClass) throws ProxyException {
        return put(uri, data, params, null, returnClass);
    }

    @Override
    public <R> R put(String uri, Object data, Map<String, Object> params, Map<String, String> extraHeaders, Class<R> returnClass) throws ProxyException {
        // Each call builds its own client, and execute() blocks the calling thread until the
        // response arrives or fails.
        OkHttpClient client = new OkHttpClient();
        uri = HttpFormatUtl.getURIBindMap(uri, params);
        // The body is created with no media type, so it carries no Content-Type of its own.
        RequestBody body = RequestBody.create(null, HttpFormatUtl.objectToByte(data));
        Request.Builder builder = new Request.Builder();
        addHeader(extraHeaders, builder);
        Request request = builder
                .url(uri)
                .put(body)
                .build();
        try {
            Response response = client.newCall(request).execute();
            // The body is converted regardless of the status code; only get checks isSuccessful.
            String s = response.body().string();
            return HttpFormatUtl.stringToObj(s, returnClass);
        } catch (IOException e) {
            ResourceException exception = HttpFormatUtl.createJsonConvertException(null, e);
            throw new ResourceExceptionWrapper(exception);
        } catch (ResourceException e) {
            throw new ResourceExceptionWrapper(e);
        }
    }

    @Override
    public <R> R get(String uri, Map<String, Object> params, Class<R> returnClass) throws ProxyException {
        return get(uri, params, null, returnClass);
    }

    @Override
    public <R> R get(String uri, Map<String, Object> params, Map<String, String> extraHeaders, Class<R> returnClass) throws ProxyException {
        OkHttpClient client = new OkHttpClient();
        uri = HttpFormatUtl.getURIBindMap(uri, params);
        Request.Builder builder = new Request.Builder();
        addHeader(extraHeaders, builder);
        Request request = builder
                .url(uri)
                .get()
                .build();

        try {
            Response response = client.newCall(request).execute();
            // A non-2xx response is closed to free its connection and reported as a plain
            // ProxyException.
            if (response.isSuccessful()) {
                return HttpFormatUtl.stringToObj(response.body().string(), returnClass);
            } else {
                response.close();
                throw new ProxyException("get fail");
            }
        } catch (IOException e) {
            ResourceException exception = HttpFormatUtl.createJsonConvertException(null, e);
            throw new ResourceExceptionWrapper(exception);
        } catch (ResourceException e) {
            throw new ResourceExceptionWrapper(e);
        }
    }

    @Override
    public <R> R post(String uri, Object data, Map<String, Object> params, Class<R> returnClass) throws ProxyException {
        return post(uri, data, params, null, returnClass);
    }

    @Override
    public <R> R post(String uri, Object data, Map<String, Object> params, Map<String, String> extraHeaders, Class<R> returnClass) throws ProxyException {
        OkHttpClient client = new OkHttpClient();
        uri = HttpFormatUtl.getURIBindMap(uri, params);
        RequestBody body;
        // A null payload is replaced by the converted empty string, so the POST still has a body.
        if (data != null) {
            body = RequestBody.create(null, HttpFormatUtl.objectToByte(data));
        } else {
            body = RequestBody.create(null, HttpFormatUtl.objectToByte(""));
        }
        Request.Builder builder = new Request.Builder();
        addHeader(extraHeaders, builder);
        Request request = builder
                .url(uri)
                .post(body)
                .build();
        try {
            Response response = client.newCall(request).execute();
            String s = response.body().string();
            return HttpFormatUtl.stringToObj(s, returnClass);
        } catch (IOException e) {
            ResourceException exception = HttpFormatUtl.createJsonConvertException(null, e);
            throw new ResourceExceptionWrapper(exception);
        } catch (ResourceException e) {
            throw new ResourceExceptionWrapper(e);
        }
    }

    @Override
    public <R> R patch(String uri, Object data, Map<String, Object> params, Class<R> returnClass) throws ProxyException {
        return patch(uri, data, params, null, returnClass);
    }

    @Override
    public <R> R patch(String uri, Object data, Map<String, Object> params, Map<String, String> extraHeaders, Class<R> returnClass) throws ProxyException {
        OkHttpClient client = new OkHttpClient();
        uri = HttpFormatUtl.getURIBindMap(uri, params);
        RequestBody body = RequestBody.create(null, HttpFormatUtl.objectToByte(data));
        Request.Builder builder = new Request.Builder();
        addHeader(extraHeaders, builder);
        Request request = builder
                .url(uri)
                .patch(body)
                .build();

        try {
            Response response = client.newCall(request).execute();
            String s = response.body().string();
            return HttpFormatUtl.stringToObj(s, returnClass);
        } catch (IOException e) {
            ResourceException exception = HttpFormatUtl.createJsonConvertException(null, e);
            throw new ResourceExceptionWrapper(exception);
        } catch (ResourceException e) {
            throw new ResourceExceptionWrapper(e);
        }
    }

    @Override
    public <R> R delete(String uri, Map<String, Object> params, Class<R> returnClass) throws ProxyException {
        return delete(uri, params, null, returnClass);
    }

    @Override
    public <R> R delete(String uri, Map<String, Object> params, Map<String, String> extraHeaders, Class<R> returnClass) throws ProxyException {
        OkHttpClient client = new OkHttpClient();
        uri = HttpFormatUtl.getURIBindMap(uri, params);
        Request.Builder builder = new Request.Builder();
        addHeader(extraHeaders, builder);
        Request request = builder
                .url(uri)
                .delete()
                .build();
        try {
            Response response = client.newCall(request).execute();
            String s = response.body().string();
            return HttpFormatUtl.stringToObj(s, returnClass);
        } catch (IOException e) {
            ResourceException exception = HttpFormatUtl.createJsonConvertException(null, e);
            throw new ResourceExceptionWrapper(exception);
        } catch (ResourceException e) {
            throw new ResourceExceptionWrapper(e);
        }
    }

    /**
     * Caller headers with a null key or value are skipped. The stored access token is read again
     * on every request, so a token change applies to the next call.
     */
    private void addHeader(Map<String, String> extraHeaders, Request.Builder builder) {
        if (extraHeaders != null) {
            for (String key : extraHeaders.keySet()) {
                if (key != null && extraHeaders.get(key) != null) {
                    builder.addHeader(key, extraHeaders.get(key));
                }
            }
        }
        String accessToken = NdImLoginUtil.getAccessToken(mCustomApplication);
        // KEY_NOT_FOUND is what storage returns when no token is saved; in that case the
        // Authorization header is left out.
        if (!LocalStorageManager.KEY_NOT_FOUND.equals(accessToken)) {
            // addHeader appends rather than replaces, so an Authorization header passed in
            // extraHeaders is sent alongside this one.
            builder.addHeader("Authorization", "access_token=" + accessToken);
        }
        // Added on every request, whatever the caller passed.
        builder.addHeader("platform-type", "3");
    }

}
