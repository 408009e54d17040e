package com.nd.sdp.net.session;

import android.content.Context;

/**
 * Decides which addresses a session tries, and in which order, to reach the server.
 */
public interface ConnectStrategy {

    boolean connectToServer(Context context, Connectable connectable, String serverAddress, int port, int maxRetryTimes);
}
