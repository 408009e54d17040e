/*
 * Resolves a server host into addresses for the proxy layer. Empty input gives null, a literal IP
 * is wrapped without going through DnsOptimizer, and any other name is passed to DnsOptimizer.
 * Priority is fixed at 5.
 */
package com.nd.sdp.im.saturn.spiimpl.network;

import android.text.TextUtils;

import com.nd.android.smartcan.network.dns.DnsOptimizer;
import com.nd.android.smartcan.network.util.IpUtils;
import com.nd.sdp.android.proxylayer.networkProxy.INetworkProxy;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class SaturnNetworkProxy implements INetworkProxy {


    /**
     * 获取ip地址
     * @param host 服务器地址
     * @return InetAddress列表<br>
     *         null为失败
     * @see com.nd.android.smartcan.network.dns.DnsOptimizer#getBetterHostByName(String)
     */
    @Override
    public InetAddress[] getServerIPAddrList(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }

        // Literal addresses are parsed by InetAddress.getByName, which needs no lookup for an IP
        // literal; if parsing still fails, the error is printed and null is returned.
        if (IpUtils.isIpFormat(host)) {
            try {
                return new InetAddress[] {InetAddress.getByName(host)};
            } catch (UnknownHostException e) {
                e.printStackTrace();
                return null;
            }
        }

        // The optimizer's result, including null or an empty array, is returned unchanged.
        InetAddress[] inetAddresses = DnsOptimizer.getBetterHostByName(host);
        return inetAddresses;
    }

	@Override
	public int getPriority() {
		return 5;
	}
}
