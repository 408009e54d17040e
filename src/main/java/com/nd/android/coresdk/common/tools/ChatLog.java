/*
 * Thin static wrappers that pass debug and warning messages, with their tag, unchanged to
 * IMLogger.
 */
package com.nd.android.coresdk.common.tools;

import com.nd.sdp.im.transportlayer.Utils.IMLogger;

/**
 * This class provide methods supply log
 * 
 */
public class ChatLog {

	public static void d(String tag, String message) {
		IMLogger.d(tag, message);
	}

	public static void w(String tag, String message) {
	    IMLogger.w(tag, message);
	}
}
