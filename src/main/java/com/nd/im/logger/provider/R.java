package com.nd.im.logger.provider;

public final class R {
    private R() {}
}
