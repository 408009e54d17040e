/*
 * Base helpers for transport connectors: turning a host into a list of addresses, and pairing an
 * address with a port. Host resolution returns null for an empty host or an IP literal that fails
 * to parse, wraps a literal IP directly, and passes other names to DnsOptimizer.
 */
package com.nd.sdp.im.transportlayer;

import android.text.TextUtils;

import com.nd.android.smartcan.network.dns.DnsOptimizer;
import com.nd.android.smartcan.network.util.IpUtils;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

public class BaseConnector {

    /**
     * 获取ip地址
     * @param host 服务器地址
     * @return InetAddress列表<br>
     *         null为失败
     * @see com.nd.android.smartcan.network.dns.DnsOptimizer#getBetterHostByName(String)
     */
    protected InetAddress[] getServerIPAddrList(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }

        if (IpUtils.isIpFormat(host)) {
            try {
                return new InetAddress[] {InetAddress.getByName(host)};
            } catch (UnknownHostException e) {
                e.printStackTrace();
                return null;
            }
        }

        InetAddress[] inetAddresses = DnsOptimizer.getBetterHostByName(host);
        return inetAddresses;
    }

    /**
     * Builds the socket address from an already resolved address, so no lookup happens here; a
     * port outside 0 to 65535 makes InetSocketAddress throw.
     */
    protected InetSocketAddress getSocketAddress(InetAddress inetAddress, int port) {
        return new InetSocketAddress(inetAddress, port);
    }

}
