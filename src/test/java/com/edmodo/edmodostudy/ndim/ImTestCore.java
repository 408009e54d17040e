package com.edmodo.edmodostudy.ndim;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.edmodo.edmodostudy.CustomApplication;
import com.edmodo.edmodostudy.manager.network.callback.authLogin.LoginCallback;
import com.edmodo.edmodostudy.ndim.util.NdImLoginUtil;
import com.nd.sdp.im.imcore.connect.NotifyService;
import com.nd.sdp.im.transportlayer.aidl.instream.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.aidl.instream.ConvMsgInfo;
import com.nd.sdp.im.transportlayer.aidl.instream.ICoreLayerOperator;
import com.nd.sdp.im.transportlayer.aidl.instream.PartnerInfo;
import com.nd.sdp.im.transportlayer.aidl.instream.ReceiptInfo;
import com.nd.sdp.im.transportlayer.aidl.instream.login.AuthInfo;
import com.nd.sdp.im.transportlayer.aidl.instream.login.ClientInfo;
import com.nd.sdp.im.transportlayer.aidl.instream.login.IMServerInfo;
import com.nd.sdp.im.transportlayer.aidl.outstream.ICoreLayerNotificationOperator;
import com.nd.sdp.im.transportlayer.core.CoreService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The core layer of the transport process as the SDK sees it: the binder behind CoreService. It
 * records what the SDK asks of it; the answers go back through NotifyService's binder, as the
 * transport sends them. The SDK keeps its core connection for the whole process, so one instance
 * serves every test.
 */
public class ImTestCore extends ICoreLayerOperator.Stub {

    public static final ImTestCore CORE = new ImTestCore();

    public static final String UID = "1001";

    public final List<AuthInfo> startCalls = new CopyOnWriteArrayList<>();
    public final List<IMServerInfo> servers = new CopyOnWriteArrayList<>();
    public final BlockingQueue<BaseSdpMessage> sent = new LinkedBlockingQueue<>();
    /** The conversations whose history the SDK asked for; the answers go back through the notifier. */
    public final BlockingQueue<String> historyQueries = new LinkedBlockingQueue<>();
    /** Set by the first call the SDK makes on this core. */
    private volatile boolean connected;

    private ImTestCore() {
    }

    /**
     * Signs into IM the way the app does after its own sign-in, with this core behind CoreService.
     */
    public static CustomApplication login() {
        CustomApplication app = (CustomApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, CoreService.class),
                new ComponentName(app, CoreService.class), CORE);
        NdImLoginUtil.loginNdIm(app, UID, "token-" + UID, new LoginCallback() {
            @Override
            public void onSuccess(boolean userExist) {
            }

            @Override
            public void onFailed(ERROR_TYPE error) {
                fail("login failed: " + error);
            }
        });
        await(() -> CORE.connected);
        return app;
    }

    /**
     * The binder the transport calls back on.
     */
    public static ICoreLayerNotificationOperator notifier() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotifyService.class);
        NotifyService service = Robolectric.buildService(NotifyService.class, intent).create().get();
        return ICoreLayerNotificationOperator.Stub.asInterface(service.onBind(intent));
    }

    public BaseSdpMessage nextSent() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            BaseSdpMessage message = sent.poll(10, TimeUnit.MILLISECONDS);
            if (message != null) {
                return message;
            }
        }
        throw new AssertionError("nothing was sent to the core");
    }

    /**
     * Waits up to 5 s for the SDK's threads and the main looper.
     */
    public static void await(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
            assertTrue("condition not met in time", condition.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void startIM(IMServerInfo serverInfo, ClientInfo clientInfo, AuthInfo authInfo) {
        servers.add(serverInfo);
        startCalls.add(authInfo);
    }

    /**
     * Disconnected until the SDK has started IM, connected after. Any call means the SDK is bound.
     */
    @Override
    public int getConnectionStatus() {
        connected = true;
        return startCalls.isEmpty() ? 3 : 1;
    }

    @Override
    public void sendMessage(BaseSdpMessage message) {
        sent.add(message);
    }

    @Override public void stopIM() { }
    @Override public void getInitConnectionStatus() { connected = true; }
    @Override public void deleteSendingMessage(BaseSdpMessage message) { }
    @Override public void sendMessageNeedReceipt(BaseSdpMessage message, List<ReceiptInfo> infos, boolean filter) { }
    @Override public void ackMessage(BaseSdpMessage message) { }
    @Override public void burnMessage(BaseSdpMessage message) { }
    @Override public void getConvHistoryMessage(String convId, long seq, int startIndex, int readCount) { historyQueries.add(convId); }
    @Override public void getConvMsgReceiptSummary(String convId, long[] msgIds) { }
    @Override public void getConvReadCursorBatch(List<String> convIds) { }
    @Override public void getInboxMessage(long seq, int readNum) { }
    @Override public void getPartnerReadCursorBatch(List<PartnerInfo> partnerInfos) { }
    @Override public void markDeliveredConvMessage(String convId, List<ConvMsgInfo> infos) { }
    @Override public void markReadConvMessage(BaseSdpMessage message) { }
    @Override public void updateMessageFlag(BaseSdpMessage message, int flag) { }
    @Override public void querySelfLoginDetail() { }
    @Override public void queryUserOnlineInfo(List<String> uids) { }
    @Override public void recallMessage(BaseSdpMessage message) { }
    @Override public void loginChatRoomConv(String convId) { }
    @Override public void logoutChatRoomConv(String convId) { }
    @Override public void subscribeConvOnlineStatus(String convId) { }
    @Override public void detectBeKilled() { }
}
