/*
 * Checked exception built only from an error message text.
 */
package com.nd.sdp.im.transportlayer.businessException;

public class TSendMsgOvertimeException extends Exception {
	
	public TSendMsgOvertimeException(String errorMsg) {
		super(errorMsg);
	}

}
