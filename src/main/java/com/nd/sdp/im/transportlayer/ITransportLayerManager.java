package com.nd.sdp.im.transportlayer;

import android.content.Context;

import com.nd.sdp.im.transportlayer.enumConst.IMConnectionLayerStatus;

/**
 * Starts and stops the connection to the IM server and reports its state.
 */
public interface ITransportLayerManager {

    boolean startIM(Context context, String uri);

    boolean stopIM();

    void addIMConnectionStatusObserver(IIMConnectionStatusObserver observer);

    void removeIMConnectionStatusObserver(IIMConnectionStatusObserver observer);

    IMConnectionLayerStatus getConnectionStatus();

    boolean isConnected();

    String getCurrentURI();
}
