/*
 * Checked exception that carries only an error message string.
 */
package com.nd.sdp.im.transportlayer.businessException;

public class TAuthException extends Exception{

	public TAuthException(String errorMsg) {
		super(errorMsg);
	}

}
