/*
 * Drives the whole transport stack under Robolectric. setUp points the notify-service bind at the
 * recorder's binder, installs the StreamServer, and creates CoreService, keeping the binder
 * interface it returns and the factory's transport manager. Each test then starts IM through that
 * binder, plays the server with respond, push and raw writes, and checks both the frames the
 * client sends and the callbacks the recorder receives. Time-based behaviour (a heartbeat falling
 * due, a heartbeat going overdue, a resend) is forced by back-dating fields of the live session
 * through reflection instead of waiting. tearDown stops IM and waits for Disconnected before
 * clearing the socket factory.
 */
package com.nd.sdp.im.transportlayer.TransLibTrantor;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.google.protobuf.ByteString;
import com.nd.sdp.im.protobuf.rpc.Dispatch;
import com.nd.sdp.im.protobuf.rpc.Package.RequestMsg;
import com.nd.sdp.im.protobuf.rpc.Sync;
import com.nd.sdp.im.protobuf.rpc.UserAccess;
import com.nd.sdp.im.transportlayer.ITransportConfigManager;
import com.nd.sdp.im.transportlayer.ITransportLayerManager;
import com.nd.sdp.im.transportlayer.TransportLayerFactory;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;
import com.nd.sdp.im.transportlayer.aidl.instream.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.aidl.instream.ICoreLayerOperator;
import com.nd.sdp.im.transportlayer.aidl.instream.login.AuthInfo;
import com.nd.sdp.im.transportlayer.aidl.instream.login.ClientInfo;
import com.nd.sdp.im.transportlayer.aidl.instream.login.IMServerInfo;
import com.nd.sdp.im.transportlayer.aidl.outstream.SDPArriveMessage;
import com.nd.sdp.im.transportlayer.codec.CreateCommonRes;
import com.nd.sdp.im.transportlayer.core.AppUtils;
import com.nd.sdp.im.transportlayer.core.CoreService;
import com.nd.sdp.im.transportlayer.enumConst.IMConnectionLayerStatus;
import com.nd.sdp.im.transportlayer.innnerManager.TransportLayerInnerFactory;
import com.nd.sdp.im.transportlayer.packet.send.BaseSendPacket;
import com.nd.sdp.im.transportlayer.packet.send.SDPBaseSendPacket;

import com.nd.smartcan.commons.util.logger.LoggerStrategyDefault;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The transport layer as the app drives it through CoreService's binder: each session connects
 * over in-process streams to a StreamServer, logs in, keeps alive, sends and receives, and what it
 * reports reaches the app's notification binder.
 */
@RunWith(RobolectricTestRunner.class)
public class TransportSessionTest {

    private static final String UID = "1001";
    /**
     * The kick test compares its kicker device against this device_info: android_this matches this
     * session and android_other does not.
     */
    private static final String LOGIN_INFO = "{\"device_info\":\"android_this\",\"device_name\":\"test\",\"auth_id\":1001}";
    private static final String LOGIN_AUTH = "{\"access_token\":\"t\",\"type\":\"sso\"}";

    /**
     * JUnit makes a new instance for each test, so every test gets its own server and recorder.
     */
    private final StreamServer server = new StreamServer();
    private final NotifyRecorder app = new NotifyRecorder();
    private ICoreLayerOperator core;
    private ITransportLayerManager manager;

    @Before
    public void setUp() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        TransportLayerFactory.getInstance().setAppContext(context);
        // Another test class may have swapped the notification operator of the push handlers;
        // a fresh table gets handlers bound to the real one.
        Field handlers = TransportLayerInnerFactory.class.getDeclaredField("serverDispatchHandlerManager");
        handlers.setAccessible(true);
        handlers.set(TransportLayerInnerFactory.getInstance(), null);
        // Robolectric answers a bind of the notify-service intent with app.binder, so the
        // service's callbacks land in the recorder.
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(AppUtils.genNotifyServiceIntent(context),
                new ComponentName(context, "com.nd.sdp.im.imcore.connect.NotifyService"), app.binder);
        // Installed before CoreService exists, so the first session a test starts already gets a
        // StreamSocket.
        server.install();
        // onCreate binds the NotifyService through DefaultNotificationOperator.setupNotificationChannel.
        core = (ICoreLayerOperator) Robolectric.buildService(CoreService.class).create().get().onBind(new Intent());
        // Runs the main-looper work queued so far, so the notify-service connection is delivered
        // before any test starts.
        shadowOf(Looper.getMainLooper()).idle();
        manager = TransportLayerFactory.getInstance().getTransportManager();
    }

    @After
    public void tearDown() throws Exception {
        core.stopIM();
        // Waiting for Disconnected first means the session is down before the factory is cleared.
        waitFor(() -> manager.getConnectionStatus() == IMConnectionLayerStatus.Disconnected);
        StreamServer.uninstall();
        // CoreService.onCreate gave the process IM's file logger; other tests expect the default.
        IMLogger.setStrategy(new LoggerStrategyDefault());
    }

    @Test
    public void loginAnswers() throws Exception {
        // startIM returns the first request under the login method id; its data parses as an
        // AuthRequest carrying the AuthInfo that was given to startIM.
        RequestMsg auth = startIM();
        UserAccess.AuthRequest request = UserAccess.AuthRequest.parseFrom(auth.getData());
        assertEquals(UID, request.getUid());
        assertEquals(3, request.getPlatformType());
        assertEquals(LOGIN_AUTH, request.getAuthData());
        assertEquals(LOGIN_INFO, request.getLoginInfo());
        // Each round answers the request under its own seq; a plain failure passes its message
        // through as the second value of onExceptionHappened.
        server.respond(auth.getSeq(), 500, "boom", null, null);
        assertEquals("boom", app.await("onExceptionHappened")[1]);
        // Each refused login must drop the connection before the next startIM, which accepts a
        // fresh socket.
        assertLoggedOut();

        auth = startIM();
        // These code and message pairs reach their own callbacks: onTokenExpired here and
        // onTokenInvalid below.
        server.respond(auth.getSeq(), -32000, "UC/AUTH_TOKEN_EXPIRED", null, null);
        app.await("onTokenExpired");
        assertLoggedOut();

        auth = startIM();
        server.respond(auth.getSeq(), -32604, "IMCORE/ACCESS_AUTHDATA_ERROR", null, null);
        app.await("onTokenInvalid");
        assertLoggedOut();

        // Another refusal of the auth data ends the login too, without waiting for its time-out.
        auth = startIM();
        server.respond(auth.getSeq(), -32604, "IMCORE/OTHER_ERROR", null, null);
        assertLoggedOut();

        auth = startIM();
        server.respond(auth.getSeq(), 200, null,
                UserAccess.AuthResponse.newBuilder().setPointId(7).setServerTime(1700000000).build(), null);
        Object[] success = app.await("onLoginSuccess");
        // The expected values are 7L and not 7, because a boxed Integer never equals a boxed Long
        // under assertEquals(Object, Object).
        assertEquals(7L, success[1]);
        assertEquals(1700000000L, success[2]);
        // Unlike the failures above, a success leaves the session connected.
        waitFor(manager::isConnected);
    }

    @Test
    public void heartbeat() throws Exception {
        login();
        // Packets kept from before may follow the login, but no heartbeat while traffic is recent.
        for (StreamServer.Frame frame = server.read(1500); frame != null; frame = server.read(1500)) {
            assertEquals(1, frame.op());
        }

        // Back-dates the last send and receive by 91 s, far enough that the session sends a
        // heartbeat, which is the op 3 read below.
        idleFor(91000);
        assertEquals(3, server.read().op());
        // The session files the heartbeat as pending just after queuing it; answer after that.
        waitFor(() -> pendingHeartbeats().size() == 1);
        // Op 4 with no body answers the client's heartbeat, and that answer removes it from the
        // pending list.
        server.write(4, null);
        waitFor(() -> pendingHeartbeats().isEmpty());
        idleFor(91000);
        assertEquals("answered, so the next one goes out", 3, server.read().op());
        // 1.5 s later the new heartbeat is still pending, because it is far younger than its 10 s
        // limit.
        Thread.sleep(1500);
        assertEquals("unanswered but not yet due (10 s)", 1, pendingHeartbeats().size());

        // The server may start a heartbeat as well, and the client must reply with op 4.
        server.write(3, null);
        assertEquals("the client answers a heartbeat request", 4, server.read().op());

        idleFor(91000);
        // Back-dates the pending heartbeat by 11 s, past its 10 s limit, so the session drops it
        // as missed.
        agePendingHeartbeat();
        waitFor(() -> pendingHeartbeats().isEmpty());
        assertTrue("one missed heartbeat is tolerated", manager.isConnected());
        idleFor(91000);
        assertEquals(3, server.read().op());
        // A second miss makes the session ask the app for a restart, disconnect and close its
        // socket.
        agePendingHeartbeat();
        app.await("onNeedRestartIM");
        waitFor(() -> manager.getConnectionStatus() == IMConnectionLayerStatus.Disconnected);
        assertTrue(server.closedByClient(5000));
    }

    @Test
    public void sendWithAckAndRetry() throws Exception {
        login();
        // Built with the layer's own Gson, so the JSON keys map onto BaseSdpMessage's fields the
        // way the layer reads them.
        BaseSdpMessage message = TransportLayerInnerFactory.getInstance().getGson().fromJson(
                "{\"send_content\":\"hi\",\"conv_id\":\"c1\",\"local_msg_id\":\"L1\",\"need_feedback\":true,\"msg_seq\":77}",
                BaseSdpMessage.class);
        core.sendMessage(message);
        // Skips other traffic, such as kept packets, until a request under this method id arrives.
        RequestMsg sent = nextRequest(28720);
        Dispatch.SendConvMsgRequest first = Dispatch.SendConvMsgRequest.parseFrom(sent.getData());
        assertEquals("hi", first.getContent().toStringUtf8());
        assertEquals(77, first.getMsgSeq());
        assertFalse(first.hasResendFlag());

        // No answer within the packet's 60 s: it is sent again, under the same seq.
        SDPBaseSendPacket acking = TransportLayerInnerFactory.getInstance().getAckingPacketPool().getPacketBySeq(sent.getSeq());
        // Back-dated by 61 s, past the packet's 60 s, so the next resend pass sends it again.
        acking.setLocalSendTime(System.currentTimeMillis() - 61000);
        RequestMsg resent = nextRequest(28720);
        assertEquals(sent.getSeq(), resent.getSeq());
        // The resent copy carries resend flag 1, where the first copy had none.
        assertEquals(1, Dispatch.SendConvMsgRequest.parseFrom(resent.getData()).getResendFlag());

        // Answers the resent request's seq and names conversation c1 as the sender Uri.
        server.respond(resent.getSeq(), 200, null,
                Dispatch.SendConvMsgResponse.newBuilder().setMsgId(900).setMsgTime(1700000000123L).build(),
                CreateCommonRes.createDispUriResourceConversation("c1"));
        // The callback carries the message's local id, the server's msg id 900 and its msg time.
        Object[] success = app.await("onConversationMessageSendSuccess");
        assertEquals("L1", ((BaseSdpMessage) success[1]).getLocalMsgID());
        assertEquals(900L, success[2]);
        assertEquals(1700000000123L, success[3]);
        // Once acknowledged, the packet leaves the acking pool.
        waitFor(() -> TransportLayerInnerFactory.getInstance().getAckingPacketPool().getPacketBySeq(sent.getSeq()) == null);
    }

    @Test
    public void serverPushReachesApp() throws Exception {
        login();
        // A server-initiated request under this method id carries an InboxMsgArrivedNotify, and
        // the client turns it into an SDPArriveMessage for the app.
        server.push(-20486, Sync.InboxMsgArrivedNotify.newBuilder().setConvid("c1").setInboxMsgId(55).setConvMsgId(9)
                        .setMsgTime(1000).setContent(ByteString.copyFromUtf8("hello")).build(),
                CreateCommonRes.createDispUriResourceConversation("c1"));
        SDPArriveMessage arrived = (SDPArriveMessage) app.await("onOneMessageArrived")[1];
        assertEquals("c1", arrived.getConversationId());
        assertEquals("hello", arrived.getContent());
        assertEquals(55L, arrived.getInboxMsgId());

        // A kick from this same device only asks for a restart.
        server.push(-16386, UserAccess.KickedOfflineNotify.newBuilder().setKickerDeviceInfo("android_this").build(), null);
        app.await("onNeedRestartIM");
        assertTrue(manager.isConnected());

        // A kicker on another device brings an exception message and the kick callback, and then
        // the session closes its socket.
        server.push(-16386, UserAccess.KickedOfflineNotify.newBuilder().setKickerDeviceInfo("android_other").build(), null);
        assertTrue(((String) app.await("onExceptionHappened")[1]).startsWith("Session Info:SessionID:"));
        app.await("onKickOffByServer");
        waitFor(() -> manager.getConnectionStatus() == IMConnectionLayerStatus.Disconnected);
        assertTrue(server.closedByClient(5000));
    }

    @Test
    public void tlsSocketStopsAtTheHiddenCertificate() throws Exception {
        // Without the stream factory, the session takes SecureSocketFactory's own path to a real
        // socket.
        StreamServer.uninstall();
        ITransportConfigManager config = TransportLayerFactory.getInstance().getTransportConfigManager();
        // Zero reconnects, so a single failed attempt ends the connect loop.
        config.setMaxReconnectTimes(0);
        try {
            core.startIM(new IMServerInfo("127.0.0.1", 7000), new ClientInfo(), new AuthInfo(LOGIN_AUTH, LOGIN_INFO, UID));
            shadowOf(Looper.getMainLooper()).idle();
            String error = (String) app.await("onExceptionHappened")[1];
            // The exception text starts with a fixed prefix and ends with the port that was tried.
            assertTrue(error, error.startsWith("Connect to Server Exception"));
            assertTrue(error, error.endsWith("port:7000"));
            waitFor(() -> manager.getConnectionStatus() == IMConnectionLayerStatus.Disconnected);
            // The connect loop ends after its one attempt and wait; let it, before the retry count
            // is set back.
            Field executor = TrantorTransportLayerManager.class.getDeclaredField("executor");
            executor.setAccessible(true);
            ((ExecutorService) executor.get(manager)).submit(() -> { }).get(10, TimeUnit.SECONDS);
        } finally {
            // Placed in finally so that a failed assertion still sets the count back to 3 for
            // later tests.
            config.setMaxReconnectTimes(3);
        }
    }

    private RequestMsg startIM() throws Exception {
        core.startIM(new IMServerInfo("127.0.0.1", 7000), new ClientInfo(), new AuthInfo(LOGIN_AUTH, LOGIN_INFO, UID));
        // Lets the main-looper work that startIM queued run, so the session's connect begins.
        shadowOf(Looper.getMainLooper()).idle();
        // Accepts the socket of this new connection; the sockets of earlier sessions were already
        // taken.
        server.accept();
        // Returns the session's first request under the login method id; the answer must echo its
        // seq.
        return nextRequest(0x3000);
    }

    private void login() throws Exception {
        RequestMsg auth = startIM();
        server.respond(auth.getSeq(), 200, null,
                UserAccess.AuthResponse.newBuilder().setPointId(7).setServerTime(1700000000).build(), null);
        // Returns once the session is connected, so tests start from a logged-in session.
        waitFor(manager::isConnected);
    }

    private void assertLoggedOut() throws Exception {
        waitFor(() -> manager.getConnectionStatus() == IMConnectionLayerStatus.Disconnected);
        // The client must also close its socket, not only report Disconnected.
        assertTrue(server.closedByClient(5000));
    }

    /** The next request of the method, passing over others (such as packets kept from before). */
    private RequestMsg nextRequest(int methodId) throws Exception {
        while (true) {
            // read() fails the test if no frame comes within 10 s, which ends the loop when the
            // wanted request never arrives.
            StreamServer.Frame frame = server.read();
            // Op 1 frames are requests; request() parses the body again to produce the return
            // value.
            if (frame.op() == 1 && frame.request().getMethodId() == methodId) {
                return frame.request();
            }
        }
    }

    /**
     * Moves the session's last send and receive back by the given time, once the frame just
     * received has been taken in.
     */
    private void idleFor(long ms) throws Exception {
        Thread.sleep(200);
        Object heartbeats = heartbeatManager();
        for (String name : new String[]{"lastSendTime", "lastReceiveTime"}) {
            Field f = heartbeats.getClass().getDeclaredField(name);
            f.setAccessible(true);
            // Both fields are set to now minus ms; for example, 91000 puts both 91 s in the past.
            f.setLong(heartbeats, System.currentTimeMillis() - ms);
        }
    }

    private void agePendingHeartbeat() throws Exception {
        // Waits first, because the heartbeat is filed as pending only after it is queued.
        waitFor(() -> !pendingHeartbeats().isEmpty());
        ((BaseSendPacket) pendingHeartbeats().get(0)).setLocalSendTime(System.currentTimeMillis() - 11000);
    }

    private List<?> pendingHeartbeats() {
        try {
            Object heartbeats = heartbeatManager();
            Field f = heartbeats.getClass().getDeclaredField("pendingPackets");
            f.setAccessible(true);
            return (List<?>) f.get(heartbeats);
        } catch (ReflectiveOperationException e) {
            // Checked reflection errors become an AssertionError so this method can run inside
            // BooleanSupplier lambdas, which cannot throw checked exceptions.
            throw new AssertionError(e);
        }
    }

    private Object heartbeatManager() throws ReflectiveOperationException {
        // Looked up on every call, so it follows whichever session the manager currently holds.
        Field session = TrantorTransportLayerManager.class.getDeclaredField("session");
        session.setAccessible(true);
        Object trantorSession = session.get(manager);
        Field heartbeats = trantorSession.getClass().getDeclaredField("heartbeatManager");
        heartbeats.setAccessible(true);
        return heartbeats.get(trantorSession);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 10 s; a condition that is already true returns at once, and
        // a time-out fails the test.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }
}
