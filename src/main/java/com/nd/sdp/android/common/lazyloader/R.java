package com.nd.sdp.android.common.lazyloader;

/**
 * The type R.
 */
public final class R {
    private R() {

    }
}
