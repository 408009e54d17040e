/*
 * Resolves host names through SaturnNetworkProxy: localhost yields a non-empty list of loopback
 * addresses with an IPv4 one first, and a name under the reserved .invalid domain yields null.
 */
package com.nd.android.smartcan.network.dns;

import android.app.Application;

import com.nd.sdp.im.saturn.spiimpl.network.SaturnNetworkProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.Inet4Address;
import java.net.InetAddress;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DnsOptimizerTest {

    @Test
    public void hostNamesResolveIpv4FirstAndUnknownHostsGiveNull() {
        SaturnNetworkProxy proxy = new SaturnNetworkProxy();
        InetAddress[] addresses = proxy.getServerIPAddrList("localhost");
        assertTrue(addresses.length > 0);
        assertTrue(addresses[0] instanceof Inet4Address);
        for (InetAddress address : addresses) {
            assertTrue(address.isLoopbackAddress());
        }
        // Null, not an empty array, marks a name that cannot be resolved.
        assertNull(proxy.getServerIPAddrList("no-such-host.invalid"));
    }
}
