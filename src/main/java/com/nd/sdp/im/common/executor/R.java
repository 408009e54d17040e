package com.nd.sdp.im.common.executor;

public final class R {
	private R() {
	}
}
