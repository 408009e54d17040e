/*
 * Checked exception that takes a message and replaces its stack trace.
 */
package com.nd.sdp.im.transportlayer.businessException;

public class TCrashException extends Exception {
	
	public TCrashException(String msg, StackTraceElement[] stackTrace) {
		super(msg);
		this.setStackTrace(stackTrace);
	}

}
