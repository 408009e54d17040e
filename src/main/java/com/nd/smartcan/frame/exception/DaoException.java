/*
 * Carries a Status for every failure and, for REST failures, the server's extra error info, which
 * getMessage prefers.
 */
package com.nd.smartcan.frame.exception;

import android.text.TextUtils;

import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.Status;

/**
 * The checked exception of the DAO layer: a status, and the server's extra error info when the
 * failure came from a REST call.
 */
public class DaoException extends Exception {

    private static final long serialVersionUID = 1L;

    private final Status mStatus;
    private ExtraErrorInfo mExtraErrorInfo;

    /**
     * No cause and no extra error info; the code and message live only in the status.
     */
    public DaoException(int code, String message) {
        mStatus = new Status(code, message);
    }

    public DaoException(ResourceException e) {
        super(e);
        mStatus = e.getStatus();
        mExtraErrorInfo = e.getExtraErrorInfo();
    }

    public Status getStatus() {
        return mStatus;
    }

    public ExtraErrorInfo getExtraErrorInfo() {
        return mExtraErrorInfo;
    }

    @Override
    public String getMessage() {
        if (mExtraErrorInfo != null && !TextUtils.isEmpty(mExtraErrorInfo.getMessage())) {
            return mExtraErrorInfo.getMessage();
        }
        if (mStatus != null && !TextUtils.isEmpty(mStatus.getDescription())) {
            return mStatus.getDescription();
        }
        return super.getMessage();
    }
}
