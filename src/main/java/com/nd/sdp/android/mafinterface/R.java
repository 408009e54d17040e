package com.nd.sdp.android.mafinterface;

@SuppressWarnings("all")
public final class R {
    private R() {

    }
}
