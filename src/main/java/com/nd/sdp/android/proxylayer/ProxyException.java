/*
 * Checked exception of the proxy layer that wraps a message or a cause. It reports code 0 and an
 * empty error code for every instance.
 */
package com.nd.sdp.android.proxylayer;

@SuppressWarnings("all")
public class ProxyException extends Exception implements ExceptionWrapper {
    public ProxyException(String detailMessage) {
        super(detailMessage);
    }

    public ProxyException(Throwable throwable) {
        super(throwable);
    }

    @Override
    public int getCode() {
        return 0;
    }

    @Override
    public String getErrorCode() {
        return "";
    }
}
