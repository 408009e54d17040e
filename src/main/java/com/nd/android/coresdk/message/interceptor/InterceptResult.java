/*
 * Outcome of one interceptor: a status fixed at construction and an optional error text, which
 * MessageInterceptor stores as send_error for FORBIDDEN and FAIL.
 */
package com.nd.android.coresdk.message.interceptor;

public class InterceptResult {

    private InterceptStatus status;
    private String errorMsg;

    public InterceptResult(InterceptStatus status) {
        this.status = status;
    }

    public InterceptStatus getStatus() {
        return status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
