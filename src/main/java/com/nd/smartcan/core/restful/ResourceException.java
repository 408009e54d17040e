/*
 * Checked exception carrying a Status, an optional ExtraErrorInfo parsed from a server error body,
 * and an optional HttpResponse. getMessage prefers the server's message, then the status
 * description, and only then the Throwable message. createJsonConvertException builds the
 * unprocessable-entity variant used when response content cannot be converted.
 */
package com.nd.smartcan.core.restful;

import android.text.TextUtils;

import org.apache.http.HttpResponse;

public final class ResourceException extends Exception {

	private static final long serialVersionUID = 1L;

	private Status mStatus;
	
	private ExtraErrorInfo mExtraErrorInfo;
	
	/**
	 * Stays null unless a caller sets it through setHttpResponse.
	 */
	private HttpResponse httpResponse;

	public ResourceException(Status status) {
		mStatus = status;
	}

	public Status getStatus() {
		return mStatus;
	}
	
	public ExtraErrorInfo getExtraErrorInfo() {
		return mExtraErrorInfo;
	}
	
	public void setExtraErrorInfo(ExtraErrorInfo extraErrorInfo) {
		mExtraErrorInfo = extraErrorInfo;
	}
	
	@Override
	public String getMessage() {
		// Empty strings are treated like missing ones, so a blank server message falls back to the
		// status description.
		if (null != mExtraErrorInfo) {
			String extraErrorMessage = mExtraErrorInfo.getMessage();
			if (!TextUtils.isEmpty(extraErrorMessage)) {
				return extraErrorMessage;
			}
		}
		
		if (null != mStatus) {
			String statusDescription = mStatus.getDescription();
			if (!TextUtils.isEmpty(statusDescription)) {
				return statusDescription;
			}
		}
		
		return super.getMessage();
	}

	static ResourceException createJsonConvertException(String responseContent, Throwable e) {
		// A new Status with the same code is built so the description set below goes on this
		// instance rather than the shared constant; null or empty content leaves it as the
		// constructor set it.
		Status status = new Status(Status.CLIENT_ERROR_UNPROCESSABLE_ENTITY.getCode());
		if (null != responseContent && responseContent.length() > 0) {
			status.setDescription(Status.CLIENT_ERROR_UNPROCESSABLE_ENTITY.getDescription() + "  response content: " + responseContent);
		}

		ResourceException rex = new ResourceException(status);
		if (null != e) {
			// A cause is attached only when given, so getCause() returns null otherwise.
			rex.initCause(e);
		}

		return rex;
	}

	public HttpResponse getHttpResponse()
	{
		return httpResponse;
	}

	public void setHttpResponse(HttpResponse httpResponse)
	{
		this.httpResponse = httpResponse;
	}
	
}
