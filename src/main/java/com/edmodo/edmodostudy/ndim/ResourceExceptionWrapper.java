/*
 * Adapts a ResourceException to ProxyException. It forwards the HTTP status code and message, and
 * returns the extra error code or null when the exception has no extra error info.
 */
package com.edmodo.edmodostudy.ndim;

import com.nd.sdp.android.proxylayer.ProxyException;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.ResourceException;

public class ResourceExceptionWrapper extends ProxyException {
    private ResourceException mException;

    /**
     * Package-private, so only code in this package, such as SaturnHttpDao, creates it.
     */
    ResourceExceptionWrapper(ResourceException e) {
        super(e);
        this.mException = e;
    }

    @Override
    public int getCode() {
        return mException.getStatus().getCode();
    }

    @Override
    public String getMessage() {
        return mException.getMessage();
    }

    @Override
    public String getErrorCode() {
        ExtraErrorInfo errorInfo = mException.getExtraErrorInfo();
        if (errorInfo != null) {
            return errorInfo.getCode();
        } else {
            return null;
        }
    }
}
