/*
 * Checked exception holding just the given error message text.
 */
package com.nd.sdp.im.transportlayer.businessException;

public class TCodecException extends Exception{

	public TCodecException(String errorMsg) {
		super(errorMsg);
	}

}
