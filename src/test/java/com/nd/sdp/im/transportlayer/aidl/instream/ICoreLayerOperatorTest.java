/*
 * Checks the AIDL marshalling of ICoreLayerOperator without a second process. setUp wraps a
 * Recorder Stub in a plain Binder whose onTransact forwards to the Stub, so asInterface yields a
 * Proxy. Each call on remote is written to a Parcel, read back by the Stub and delivered to the
 * matching Recorder method, which appends the method name and its unmarshalled arguments to calls.
 * Tests then look entries up by position, so they rely on calls arriving in the order they were
 * made. getConnectionStatus, the one method with a result, returns it through the reply Parcel.
 */
package com.nd.sdp.im.transportlayer.aidl.instream;

import android.app.Application;
import android.content.Context;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.nd.sdp.im.imcore.operator.AckMessage;
import com.nd.sdp.im.imcore.operator.BaseCoreAction;
import com.nd.sdp.im.imcore.operator.DetectBeKilled;
import com.nd.sdp.im.imcore.operator.GetConvHistoryMessage;
import com.nd.sdp.im.imcore.operator.GetConvReadCursorBatch;
import com.nd.sdp.im.imcore.operator.GetInboxMessage;
import com.nd.sdp.im.imcore.operator.GetInitConnectionStatus;
import com.nd.sdp.im.imcore.operator.GetPartnerReadCursorBatch;
import com.nd.sdp.im.imcore.operator.QuerySelfLoginDetail;
import com.nd.sdp.im.imcore.operator.QueryUserOnlineInfo;
import com.nd.sdp.im.imcore.operator.StopIM;
import com.nd.sdp.im.transportlayer.aidl.instream.login.AuthInfo;
import com.nd.sdp.im.transportlayer.aidl.instream.login.ClientInfo;
import com.nd.sdp.im.transportlayer.aidl.instream.login.IMServerInfo;
import com.nd.sdp.im.transportlayer.core.IMTransportOperationType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The core-layer calls cross the process boundary as Parcels: the SDK's actions call the Proxy,
 * and the Stub in the core process reads each call back in the order the Proxy wrote it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ICoreLayerOperatorTest {

    /**
     * One entry per call the Stub unpacked: the method name at index 0, then its arguments in
     * order.
     */
    private final List<Object[]> calls = new ArrayList<>();
    /**
     * The Proxy side; every call made on it crosses a Parcel.
     */
    private ICoreLayerOperator remote;
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        final Recorder stub = new Recorder();
        // A binder without a local interface, so asInterface hands back a Proxy that marshals.
        remote = ICoreLayerOperator.Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Binder.transact hands the Parcels to the Stub's onTransact, where the generated
                // code reads the arguments and writes any result into reply.
                return stub.transact(code, data, reply, flags);
            }
        });
        // remote is not the Stub itself, so calls on it really go through Parcels.
        assertNotSame(stub, remote);
        // Given the Stub directly, asInterface returns it as it is, with no marshalling.
        assertSame(stub, ICoreLayerOperator.Stub.asInterface(stub));
    }

    @Test
    public void startIMCarriesServerClientAndAuthInfo() throws RemoteException {
        remote.startIM(new IMServerInfo("127.0.0.1", 9000), new ClientInfo(), new AuthInfo("{\"access_token\":\"t\"}", "{\"version\":\"1\"}", "1001"));
        // Null Parcelables must come back as null, not as empty objects.
        remote.startIM(new IMServerInfo("127.0.0.1", 9000), null, null);

        Object[] first = calls.get(0);
        assertEquals("startIM", first[0]);
        assertEquals("127.0.0.1", ((IMServerInfo) first[1]).getServerUrl());
        assertEquals(9000, ((IMServerInfo) first[1]).getPort());
        // The ClientInfo passed in has no fields set, so only its type is checked.
        assertTrue(first[2] instanceof ClientInfo);
        AuthInfo auth = (AuthInfo) first[3];
        assertEquals("{\"access_token\":\"t\"}", auth.getLoginAuth());
        assertEquals("{\"version\":\"1\"}", auth.getLoginInfo());
        assertEquals("1001", auth.getUniqueId());
        assertNull(calls.get(1)[2]);
        assertNull(calls.get(1)[3]);
    }

    @Test
    public void sdkActionsReachTheCoreLayerWithTheirArguments() {
        BaseSdpMessage message = new BaseSdpMessage();
        // Each action is given remote as its operator and then run; it should issue one core call
        // with its constructor arguments.
        run(new StopIM(context));
        run(new GetInitConnectionStatus(context));
        run(new GetInboxMessage(context, 1000L, 100));
        run(new GetConvHistoryMessage(context, "c1", 500L, 20, 1));
        run(new GetConvReadCursorBatch(context, Arrays.asList("c1", "c2")));
        run(new GetPartnerReadCursorBatch(context, Arrays.asList(new PartnerInfo("c1", "u2"))));
        run(new QueryUserOnlineInfo(context, Arrays.asList("u2", "u3")));
        run(new QuerySelfLoginDetail(context));
        run(new AckMessage(context, message));
        run(new DetectBeKilled(context));

        assertCall(0, "stopIM");
        assertCall(1, "getInitConnectionStatus");
        // Arguments compare as boxed values, so 1000L must arrive as a Long and 100 as an Integer.
        assertCall(2, "getInboxMessage", 1000L, 100);
        assertCall(3, "getConvHistoryMessage", "c1", 500L, 20, 1);
        assertCall(4, "getConvReadCursorBatch", Arrays.asList("c1", "c2"));
        // The list holds a PartnerInfo rebuilt from the Parcel, so its fields are checked one by
        // one.
        PartnerInfo partner = (PartnerInfo) ((List<?>) calls.get(5)[1]).get(0);
        assertEquals("c1", partner.getConvId());
        assertEquals("u2", partner.getUid());
        assertCall(6, "queryUserOnlineInfo", Arrays.asList("u2", "u3"));
        assertCall(7, "querySelfLoginDetail");
        assertEquals("ackMessage", calls.get(8)[0]);
        // AckMessage sets the message type to SendAckMessage's value before passing the message
        // on.
        assertEquals(IMTransportOperationType.SendAckMessage.getValue(), ((BaseSdpMessage) calls.get(8)[1]).getMessageType());
        assertCall(9, "detectBeKilled");
        // Ten actions gave ten entries, so no action issued an extra call.
        assertEquals(10, calls.size());
    }

    @Test
    public void messageCallsAndResultsSurviveTheParcel() throws RemoteException {
        BaseSdpMessage message = new BaseSdpMessage();
        // The extra map crosses the Parcel and is read back as JSON text.
        message.addExtraMsg("REASON", "none");
        remote.sendMessage(message);
        remote.sendMessageNeedReceipt(message, Arrays.asList(new ReceiptInfo("u2")), true);
        remote.deleteSendingMessage(null);
        remote.burnMessage(message);
        remote.recallMessage(message);
        remote.markReadConvMessage(message);
        remote.updateMessageFlag(message, 4);
        remote.getConvMsgReceiptSummary("c1", new long[]{5L, 6L});
        remote.markDeliveredConvMessage("c1", Arrays.asList(new ConvMsgInfo(5L, "u2")));
        remote.loginChatRoomConv("r1");
        remote.logoutChatRoomConv("r2");
        remote.subscribeConvOnlineStatus("r3");

        assertEquals("{\"REASON\":\"none\"}", ((BaseSdpMessage) calls.get(0)[1]).getExtraMsg());
        assertEquals("u2", ((ReceiptInfo) ((List<?>) calls.get(1)[2]).get(0)).getUid());
        // Compares as a boxed Boolean, matching the recorded filter argument.
        assertEquals(true, calls.get(1)[3]);
        // The cast makes null a single varargs element; an uncast null would be passed as the
        // array itself.
        assertCall(2, "deleteSendingMessage", (Object) null);
        assertEquals("burnMessage", calls.get(3)[0]);
        assertEquals("recallMessage", calls.get(4)[0]);
        assertEquals("markReadConvMessage", calls.get(5)[0]);
        assertEquals(4, calls.get(6)[2]);
        // Arrays need assertArrayEquals, since assertEquals would compare array identities.
        assertArrayEquals(new long[]{5L, 6L}, (long[]) calls.get(7)[2]);
        ConvMsgInfo info = (ConvMsgInfo) ((List<?>) calls.get(8)[2]).get(0);
        assertEquals(5L, info.getConvMsgId());
        assertEquals("u2", info.getSenderUid());
        assertCall(9, "loginChatRoomConv", "r1");
        assertCall(10, "logoutChatRoomConv", "r2");
        assertCall(11, "subscribeConvOnlineStatus", "r3");
        // 3 is the Recorder's fixed answer, carried back in the reply Parcel.
        assertEquals(3, remote.getConnectionStatus());
    }

    /**
     * The action calls whatever operator it is given, here the Proxy.
     */
    private void run(BaseCoreAction action) {
        action.setCoreLayerOperator(remote);
        action.run();
    }

    private void assertCall(int index, String method, Object... args) {
        Object[] call = calls.get(index);
        assertEquals(method, call[0]);
        // Compares the recorded arguments after the name with the expected ones, element by
        // element through List.equals.
        assertEquals(Arrays.asList(args), Arrays.asList(call).subList(1, call.length));
    }

    /** The core side: records each call it unpacks. */
    private class Recorder extends ICoreLayerOperator.Stub {
        /**
         * A non-static inner class, so record appends to the enclosing test's calls list; the
         * varargs array itself is stored as the entry.
         */
        private void record(Object... call) {
            calls.add(call);
        }

        public void startIM(IMServerInfo serverInfo, ClientInfo clientInfo, AuthInfo authInfo) { record("startIM", serverInfo, clientInfo, authInfo); }
        public void stopIM() { record("stopIM"); }
        public void getInitConnectionStatus() { record("getInitConnectionStatus"); }
        /**
         * The only method with a result, and it is not recorded.
         */
        public int getConnectionStatus() { return 3; }
        public void deleteSendingMessage(BaseSdpMessage message) { record("deleteSendingMessage", message); }
        public void sendMessage(BaseSdpMessage message) { record("sendMessage", message); }
        public void sendMessageNeedReceipt(BaseSdpMessage message, List<ReceiptInfo> infos, boolean filter) { record("sendMessageNeedReceipt", message, infos, filter); }
        public void ackMessage(BaseSdpMessage message) { record("ackMessage", message); }
        public void burnMessage(BaseSdpMessage message) { record("burnMessage", message); }
        public void getConvHistoryMessage(String convId, long seq, int startIndex, int readCount) { record("getConvHistoryMessage", convId, seq, startIndex, readCount); }
        public void getConvMsgReceiptSummary(String convId, long[] msgIds) { record("getConvMsgReceiptSummary", convId, msgIds); }
        public void getConvReadCursorBatch(List<String> convIds) { record("getConvReadCursorBatch", convIds); }
        public void getInboxMessage(long seq, int readNum) { record("getInboxMessage", seq, readNum); }
        public void getPartnerReadCursorBatch(List<PartnerInfo> partnerInfos) { record("getPartnerReadCursorBatch", partnerInfos); }
        public void markDeliveredConvMessage(String convId, List<ConvMsgInfo> infos) { record("markDeliveredConvMessage", convId, infos); }
        public void markReadConvMessage(BaseSdpMessage message) { record("markReadConvMessage", message); }
        public void updateMessageFlag(BaseSdpMessage message, int flag) { record("updateMessageFlag", message, flag); }
        public void querySelfLoginDetail() { record("querySelfLoginDetail"); }
        public void queryUserOnlineInfo(List<String> uids) { record("queryUserOnlineInfo", uids); }
        public void recallMessage(BaseSdpMessage message) { record("recallMessage", message); }
        public void loginChatRoomConv(String convId) { record("loginChatRoomConv", convId); }
        public void logoutChatRoomConv(String convId) { record("logoutChatRoomConv", convId); }
        public void subscribeConvOnlineStatus(String convId) { record("subscribeConvOnlineStatus", convId); }
        public void detectBeKilled() { record("detectBeKilled"); }
    }
}
