package com.nd.sdp.android.common.ui.mediacompress;

public final class R {
    private R() {
    }


}
