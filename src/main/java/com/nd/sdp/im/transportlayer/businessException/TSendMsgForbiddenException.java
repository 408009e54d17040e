/*
 * Checked exception that stores just an error message string.
 */
package com.nd.sdp.im.transportlayer.businessException;

public class TSendMsgForbiddenException extends Exception {
	
	public TSendMsgForbiddenException(String errorMsg) {
		super(errorMsg);
	}

}
