package com.nd.sdp.android.proxylayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.edmodo.edmodostudy.ndim.NdUser;
import com.nd.android.coresdk.common.environmentConfig.IMConfigManager;
import com.nd.sdp.android.proxylayer.environment.EnvironmentProxy;
import com.nd.sdp.android.proxylayer.errorProxy.ErrorProxy;
import com.nd.sdp.android.proxylayer.httpProxy.HttpDaoProxyFactory;
import com.nd.sdp.android.proxylayer.networkProxy.NetworkProxy;
import com.nd.sdp.android.proxylayer.ucProxy.UCProxy;
import com.nd.sdp.android.proxylayer.uploadProxy.UploadProxyFactory;
import com.nd.sdp.im.saturn.R;
import com.nd.sdp.im.saturn.SaturnIM;
import com.nd.sdp.im.saturn.spiimpl.config.AppConfig;
import com.nd.sdp.im.saturn.spiimpl.upload.SaturnUploadProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * The service lookup: each proxy facade finds the implementation the program registers, results
 * come highest priority first, and upload proxies are keyed by their business.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceLookupTest {

    /** A service of this test only, registered in src/test/resources with its low one first. */
    public interface Ranked extends Sortable {
    }

    public static class Low implements Ranked {
        @Override
        public int getPriority() {
            return 1;
        }
    }

    public static class High implements Ranked {
        @Override
        public int getPriority() {
            return 9;
        }
    }

    @Test
    public void facadesReachTheRegisteredSaturnImplementations() throws Throwable {
        // CustomApplication.onCreate has handed its context and HTTP DAO to SaturnIM; the app's
        // IM login then adds the config and the user, as NdImLoginUtil does.
        Application app = RuntimeEnvironment.getApplication();
        SaturnIM.addAppConfig(AppConfig.newAppConfig().imLbsHost("127.0.0.1").imLbsPort("5222")
                .imCoreApiUrl("http://127.0.0.1:1/v0.1").build());
        SaturnIM.login(new NdUser("42", ""), "info", "auth", error -> false);

        assertSame(app, EnvironmentProxy.getContext());
        assertSame(SaturnIM.getHttpFramework(), HttpDaoProxyFactory.createProxy());
        assertEquals(42L, UCProxy.getCurrentUserId());
        assertEquals("auth", UCProxy.genLoginAuthData(app));
        assertEquals("127.0.0.1", IMConfigManager.getConfig("IM_LBS_HOST"));
        // A key the app leaves unset gets the caller's default, not null.
        assertEquals("", IMConfigManager.getConfig("IM_CONV_FILE_URL"));
        assertArrayEquals(new InetAddress[]{InetAddress.getByName("127.0.0.1")},
                NetworkProxy.getServerIPAddrList("127.0.0.1"));
        // A wrapped exception is shown through the display proxy of its cause.
        assertEquals(app.getString(R.string.im_proxy_chat_network_unavailable),
                ErrorProxy.getDisplayMessage(app, new ProxyException(new UnknownHostException("im.example"))));
    }

    @Test
    public void uploadProxiesAreKeyedByBusiness() {
        assertTrue(UploadProxyFactory.getProxy("IM_FILE") instanceof SaturnUploadProxy);
        assertNull(UploadProxyFactory.getProxy("IM_AVATAR"));
    }

    @Test
    public void resultsComeHighestPriorityFirst() {
        List<Ranked> ranked = ServiceLoaderUtils.getFromServiceLoaderAndSort(Ranked.class);
        assertEquals(2, ranked.size());
        assertTrue(ranked.get(0) instanceof High);
        assertTrue(ranked.get(1) instanceof Low);
    }
}
