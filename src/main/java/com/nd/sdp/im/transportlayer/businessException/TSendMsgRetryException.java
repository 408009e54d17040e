/*
 * Checked exception whose only state is the error message.
 */
package com.nd.sdp.im.transportlayer.businessException;

public class TSendMsgRetryException extends Exception {
	
	public TSendMsgRetryException(String errorMsg) {
		super(errorMsg);
	}
}
