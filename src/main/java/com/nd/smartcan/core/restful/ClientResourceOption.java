/*
 * Holds one URL converter that replaces a URL's host with the first address DnsOptimizer returns
 * for it, and installs or removes that converter globally through NetworkOptions. Protocol, port,
 * path and query are kept; only the host changes.
 */
package com.nd.smartcan.core.restful;

import com.nd.android.smartcan.network.NetworkOptions;
import com.nd.android.smartcan.network.dns.DnsOptimizer;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * ClientResource 的全局选项
 */
public final class ClientResourceOption {

    /**
     * 把 http 地址中的主机名换成 DnsOptimizer 选出的地址
     */
    private static final NetworkOptions.UrlConverter DNS_CONVERTER = new NetworkOptions.UrlConverter() {
        @Override
        public String convertUrl(String url) {
            try {
                // A malformed URL makes the converter return null rather than throw.
                URL source = new URL(url);
                InetAddress[] addresses = DnsOptimizer.getBetterHostByName(source.getHost());
                // With no resolved address the converter returns null, not the original URL.
                if (addresses == null || addresses.length == 0) {
                    return null;
                }
                // getPort gives -1 when no port is written, and the URL constructor then leaves
                // the port out, so an implicit port stays implicit; getFile keeps the path and
                // query but not the fragment.
                return new URL(source.getProtocol(), addresses[0].getHostAddress(), source.getPort(), source.getFile()).toString();
            } catch (MalformedURLException e) {
                return null;
            }
        }
    };

    private ClientResourceOption() {
    }

    /**
     * 开启或关闭请求地址的 DNS 转换
     */
    public static void enableNetworkConverter(boolean enable) {
        // Enabling installs the one static converter; disabling passes null.
        NetworkOptions.setUrlConverter(enable ? DNS_CONVERTER : null);
    }
}
