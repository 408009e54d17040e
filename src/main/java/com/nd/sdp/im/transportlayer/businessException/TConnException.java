/*
 * Checked exception whose only content is an error message.
 */
package com.nd.sdp.im.transportlayer.businessException;

public class TConnException extends Exception{

	public TConnException(String errorMsg) {
		super(errorMsg);
	}
}
