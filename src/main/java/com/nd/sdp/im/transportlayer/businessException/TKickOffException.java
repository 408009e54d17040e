/*
 * Checked exception built from a single error message string.
 */
package com.nd.sdp.im.transportlayer.businessException;

public class TKickOffException extends Exception{

	public TKickOffException(String errorMsg) {
		super(errorMsg);
	}

}
