package com.nd.sdp.android.proxylayer;

@SuppressWarnings("all")
public final class R {
    private R() {}
}
