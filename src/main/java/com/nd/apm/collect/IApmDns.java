package com.nd.apm.collect;

import java.net.InetAddress;
import java.util.List;

/**
 * Resolves the hosts of the APM requests; an empty result falls back to the system resolver.
 */
public interface IApmDns {
    List<InetAddress> lookup(String hostname);
}
