/*
 * Resolves a host through the system resolver, orders the addresses IPv4 first, and keeps the last
 * good answer for each host in a concurrent map as the fallback for a later failed lookup. Callers
 * get clones, so they can't alter the cached arrays.
 */
package com.nd.android.smartcan.network.dns;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 域名解析优化：IPv4 地址排在 IPv6 前面（移动网络常没有 IPv6 连通），
 * 解析失败时用这个域名上次成功解析的结果
 */
public final class DnsOptimizer {
    private static final Map<String, InetAddress[]> sLastResolved = new ConcurrentHashMap<String, InetAddress[]>();

    private DnsOptimizer() {
    }

    /**
     * @return 排好序的地址列表，解析失败且没有上次结果时返回 null
     */
    public static InetAddress[] getBetterHostByName(String host) {
        // A null or empty host returns null without touching the cache.
        if (host == null || host.length() == 0) {
            return null;
        }
        InetAddress[] result;
        try {
            result = order(InetAddress.getAllByName(host));
        } catch (UnknownHostException e) {
            result = null;
        }
        // Both an UnknownHostException and an empty answer fall back to the cache: a failed lookup
        // after an earlier success for the same host returns that earlier list.
        if (result == null || result.length == 0) {
            InetAddress[] last = sLastResolved.get(host);
            return last == null ? null : last.clone();
        }
        sLastResolved.put(host, result);
        return result.clone();
    }

    private static InetAddress[] order(InetAddress[] addresses) {
        // LinkedHashSet keeps the resolver's order and drops duplicates; IPv6 addresses are
        // appended after all IPv4 ones, and null entries are dropped.
        Set<InetAddress> unique = new LinkedHashSet<InetAddress>();
        List<InetAddress> ipv6 = new ArrayList<InetAddress>();
        for (InetAddress address : addresses) {
            if (address instanceof Inet4Address) {
                unique.add(address);
            } else if (address != null) {
                ipv6.add(address);
            }
        }
        unique.addAll(ipv6);
        return unique.toArray(new InetAddress[0]);
    }
}
