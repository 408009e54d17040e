/*
 * Checked exception carrying only the error message it is given.
 */
package com.nd.sdp.im.transportlayer.businessException;

public class TSendMsgFailedException extends Exception{

	public TSendMsgFailedException(String errorMsg) {
		super(errorMsg);
	}

}
