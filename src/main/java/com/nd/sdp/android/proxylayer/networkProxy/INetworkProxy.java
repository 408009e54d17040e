package com.nd.sdp.android.proxylayer.networkProxy;

import com.nd.sdp.android.proxylayer.Sortable;

import java.net.InetAddress;

/**
 * Resolves a server host to its addresses.
 */
public interface INetworkProxy extends Sortable {
    InetAddress[] getServerIPAddrList(String host);
}
