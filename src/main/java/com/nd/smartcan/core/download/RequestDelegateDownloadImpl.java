/*
 * Exposes a DownloadManager.Request and its URL through IRequestDelegate, so generic code can read
 * the host and path of the URL and add headers to the request.
 */
package com.nd.smartcan.core.download;

import android.app.DownloadManager;
import android.text.TextUtils;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.security.IRequestDelegate;

import java.net.URI;

/**
 * @ClassName: RequestDelegateDownloadImpl
 * @Description: DownloadManager.Request的设置请求头Delegate
 */
public class RequestDelegateDownloadImpl implements IRequestDelegate {

    private DownloadManager.Request request;
    private String url;

    public RequestDelegateDownloadImpl(DownloadManager.Request request, String url) {
        this.request = request;
        this.url = url;
    }

    @Override
    public String getHost() {
        String host = "";
        try {
            // A malformed URL makes URI.create throw; the exception is logged and "" is returned.
            // A URL with no authority gives a null host.
            URI uri = URI.create(this.url);
            host = uri.getHost();

        } catch (Exception e) {
            Logger.w(this.getClass(), e.getMessage() + "");
        }
        return host;
    }

    @Override
    public String getURI() {
        String host = getHost();
        if (TextUtils.isEmpty(host))
            return "";
        int start = this.url.indexOf(host);
        if (-1 == start)
            return "";
        return this.url.substring(start + host.length());
    }

    @Override
    public void setRequestHead(String key, String value) {

        request.addRequestHeader(key, value);
    }

    @Override
    public int getMethod() {
        return 0;
    }


}
