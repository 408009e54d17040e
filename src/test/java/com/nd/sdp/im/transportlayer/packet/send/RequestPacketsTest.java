/*
 * Each client request packet is built, the frame it would send is unpacked and checked (header,
 * targets, method id, seq and proto payload), and then a server reply is played back and the
 * resulting notification call is checked. packet injects the recording operator, and sent decodes
 * and checks the outgoing frame. answer first reports the packet through onPacketSendFinish, then
 * delivers an op 2 frame that refers to the packet only by its seq, and assertNote compares the
 * latest recorded call. message builds BaseSdpMessage values from a proxy IMessage whose unnamed
 * getters return type defaults.
 */
package com.nd.sdp.im.transportlayer.packet.send;

import android.app.Application;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.nd.sdp.im.protobuf.rpc.ChatRoom;
import com.nd.sdp.im.protobuf.rpc.Common;
import com.nd.sdp.im.protobuf.rpc.Dispatch;
import com.nd.sdp.im.protobuf.rpc.Package.Body;
import com.nd.sdp.im.protobuf.rpc.Package.RequestMsg;
import com.nd.sdp.im.protobuf.rpc.Package.ResponseMsg;
import com.nd.sdp.im.protobuf.rpc.Package.Uri;
import com.nd.sdp.im.protobuf.rpc.Persistence;
import com.nd.sdp.im.protobuf.rpc.Sync;
import com.nd.sdp.im.protobuf.rpc.UserAccess;
import com.nd.sdp.im.transportlayer.LayerStrategy.ITransportOperator;
import com.nd.sdp.im.transportlayer.aidl.instream.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.aidl.instream.ConvMsgInfo;
import com.nd.sdp.im.transportlayer.aidl.instream.IMessage;
import com.nd.sdp.im.transportlayer.aidl.instream.PartnerInfo;
import com.nd.sdp.im.transportlayer.aidl.instream.ReceiptInfo;
import com.nd.sdp.im.transportlayer.aidl.outstream.ConvReadCursor;
import com.nd.sdp.im.transportlayer.aidl.outstream.IMOnlineInfo;
import com.nd.sdp.im.transportlayer.aidl.outstream.LoginDetailItem;
import com.nd.sdp.im.transportlayer.aidl.outstream.ReceiptSummary;
import com.nd.sdp.im.transportlayer.aidl.outstream.SDPArriveMessage;
import com.nd.sdp.im.transportlayer.aidl.outstream.SDPConvMessage;
import com.nd.sdp.im.transportlayer.codec.AssemblyCmdUtil;
import com.nd.sdp.im.transportlayer.codec.CreateCommonRes;
import com.nd.sdp.im.transportlayer.codec.DataNarrow;
import com.nd.sdp.im.transportlayer.innnerManager.INotificationOperator;
import com.nd.sdp.im.transportlayer.innnerManager.TransportLayerInnerFactory;
import com.nd.sdp.im.transportlayer.packet.ServerFrames;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Each request the client sends is framed, parsed back through its proto, and answered with a
 * server response that goes through the receive path (PacketHelper, the acking pool) to the
 * packet and on to the notification operator.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestPacketsTest {

    /**
     * Calls made on the notification operator by the packets and their reply handling.
     */
    private final List<Object[]> notes = new ArrayList<>();
    /**
     * Calls made on the transport operator handed to AuthRequestPacket.
     */
    private final List<Object[]> operatorCalls = new ArrayList<>();
    /**
     * One recorder for every packet a test builds, assigned through packet().
     */
    private final INotificationOperator notification = ServerFrames.recorder(INotificationOperator.class, notes);
    /**
     * Target list of the frame most recently decoded by sent.
     */
    private List<Uri> targets;

    @Before
    public void setUp() throws Exception {
        // Sets the current uid to 1001, which the inbox reply reports as owner and which matches
        // the self URI used as a target.
        ServerFrames.signIn();
    }

    @Test
    public void conversationRequests() throws Exception {
        Uri c1 = CreateCommonRes.createDispUriResourceConversation("c1");
        // Getters not named here fall back to the defaults in message(), so getConversationType
        // returns 0. The expected target for this message is the dispatch conversation URI,
        // whereas the type 3 room message below targets the chat room URI.
        BaseSdpMessage msg = message("getConversationId", "c1", "getMsgId", 9L, "getTime", 1000L,
                "getSendContent", "Content-Type:text/plain\r\n\r\nhi", "getQosFlag", 1, "getMsgSeq", 77L,
                "getResend", 1, "isNeedFeedback", true, "getLocalMsgID", "local-1");

        SendConvMsgPacket send = packet(new SendConvMsgPacket(msg));
        // sent checks the method id 28720 and the c1 target, then the request proto is parsed from
        // the envelope's data bytes.
        Dispatch.SendConvMsgRequest sendReq = Dispatch.SendConvMsgRequest.parseFrom(sent(send, 28720, c1).getData());
        assertEquals("Content-Type:text/plain\r\n\r\nhi", sendReq.getContent().toStringUtf8());
        assertEquals(1, sendReq.getQosFlag());
        // The sensitive-word flag is expected to be 1 even though no getter for it is given to
        // message().
        assertEquals(1, sendReq.getSensitivewordSet());
        assertEquals(77L, sendReq.getMsgSeq());
        assertEquals(1, sendReq.getResendFlag());
        // Status 200 with the server's id and time. The callback gets the very same message object
        // (checked with assertSame) plus 9 and 1000.
        answer(send, 200, null, Dispatch.SendConvMsgResponse.newBuilder().setMsgId(9).setMsgTime(1000).build(), null);
        assertNote("onConversationMessageSendSuccess", msg, 9L, 1000L);

        BaseSdpMessage room = message("getConversationId", "r1", "getConversationType", 3);
        // Receipt variant: a type 3 room message with a receipt list for u2, so the expected
        // target switches to the chat room URI for r1.
        SendConvMsgPacket receipt = packet(new SendConvMsgPacket(room, Arrays.asList(new ReceiptInfo("u2")), false));
        sendReq = Dispatch.SendConvMsgRequest.parseFrom(sent(receipt, 28720, CreateCommonRes.createCrUriResourceConversation("r1")).getData());
        assertEquals("u2", sendReq.getReceiptList(0).getUid());

        // No reply is played for mark-read; only its request is checked.
        assertEquals(9L, Dispatch.MarkreadConvMsgRequest.parseFrom(sent(packet(new MarkReadConvMsgPacket(msg)), 28721, c1).getData()).getConvMsgId());

        GetMaxReadConvMsgIDPacket maxRead = packet(new GetMaxReadConvMsgIDPacket(msg));
        sent(maxRead, 28722, c1);
        // The reply comes from c1, and the callback reports c1 as the conversation with max read
        // id 8.
        answer(maxRead, 200, null, Dispatch.GetMaxReadConvMsgIDResponse.newBuilder().setConvMsgId(8).build(), c1);
        assertNote("onGetMaxReadConvMsgIDResponse", "c1", 8L);

        GetConvMsgPacket history = packet(new GetConvMsgPacket("c1", 100L, 20, 0));
        Dispatch.GetConvMsgRequest historyReq = Dispatch.GetConvMsgRequest.parseFrom(sent(history, 28724, c1).getData());
        assertEquals(100L, historyReq.getConvMsgId());
        assertEquals(20, historyReq.getLimit());
        answer(history, 200, null, Dispatch.GetConvMsgResponse.newBuilder().addMsgs(Persistence.ConvMsg.newBuilder()
                .setSenderUid("u2").setConvMsgId(99).setMsgTime(5).setContent("x").setRecallFlag(true)
                .addAttrs(Common.Attr.newBuilder().setKey("k").setValue("v"))).build(), c1);
        // The message list is the callback's second argument, in slot 2.
        SDPConvMessage convMessage = (SDPConvMessage) ((List<?>) ServerFrames.last(notes, "onGetConvMessageResponse")[2]).get(0);
        assertEquals("u2", convMessage.getSendUid());
        assertEquals(99L, convMessage.getConvMsgID());
        assertEquals("x", convMessage.getContent());
        assertTrue(convMessage.isRecall());
        assertEquals("{\"k\":\"v\"}", convMessage.getAttrs());

        // The empty id is expected to be dropped: the assertion finds c2 at index 1, which leaves
        // c1 at index 0 of the request's conv list.
        GetConvReadCursorBatchPacket cursors = packet(new GetConvReadCursorBatchPacket(Arrays.asList("", "c1", "c2")));
        Dispatch.GetConvReadCursorBatchRequest cursorsReq = Dispatch.GetConvReadCursorBatchRequest.parseFrom(sent(cursors, 28725, c1).getData());
        assertEquals("c2", cursorsReq.getConv(1).getConvid());
        // The reply has no from-URI, so the cursor's conversation id comes from the ConversationID
        // inside it. The result goes to the same onMessageRead callback that read pushes use.
        answer(cursors, 200, null, Dispatch.GetConvReadCursorBatchResponse.newBuilder().addCursors(Dispatch.ConvReadCursor.newBuilder()
                .setConv(Common.ConversationID.newBuilder().setConvid("c2")).setCursor(7)).build(), null);
        ConvReadCursor cursor = (ConvReadCursor) ((List<?>) ServerFrames.last(notes, "onMessageRead")[1]).get(0);
        assertEquals("c2", cursor.conversationId);
        assertEquals(7L, cursor.lastReadMsgId);

        RecallMsgPacket recall = packet(new RecallMsgPacket(msg));
        // Recall sends the message time taken from getTime, 1000.
        assertEquals(1000L, Dispatch.RecallMsgRequest.parseFrom(sent(recall, 28726, c1).getData()).getMsgTime());
        // The error text on a 200 reply is passed through as the callback's second argument.
        answer(recall, 200, "recalled", null, c1);
        assertNote("onRecallMessageResponse", msg, "recalled");

        BurnAfterReadPacket burn = packet(new BurnAfterReadPacket(msg));
        Dispatch.BurnAfterReadRequest burnReq = Dispatch.BurnAfterReadRequest.parseFrom(sent(burn, 28727, c1).getData());
        assertEquals(1000L, burnReq.getMsgTime());
        assertEquals(9L, burnReq.getConvMsgId());
        // A refusal with code -1 and its error string reaches the burn callback with both
        // unchanged.
        answer(burn, -1, "IMCORE/DISP_BURN_MSG_FORBIDDEN", null, c1);
        assertNote("onBurnMessageResponse", msg, -1, "IMCORE/DISP_BURN_MSG_FORBIDDEN");
        // in one frame, a refusal does not carry over to the next answer, which has no error code
        BurnAfterReadPacket refused = packet(new BurnAfterReadPacket(msg));
        BurnAfterReadPacket granted = packet(new BurnAfterReadPacket(msg));
        // Both packets are registered before a single frame answers both of them.
        TransportLayerInnerFactory.getInstance().getPacketTransportObserver().onPacketSendFinish(refused);
        TransportLayerInnerFactory.getInstance().getPacketTransportObserver().onPacketSendFinish(granted);
        // One body with two responses: refused gets -1 and "x", while granted sets no error code.
        ServerFrames.receive(2, ResponseMsg.newBuilder().setSeq(refused.getSeq()).setErrCode(-1).setErrMsg("x").build().toByteString(),
                c1, ResponseMsg.newBuilder().setSeq(granted.getSeq()).build().toByteString());
        // A response with no error code is reported as 200 with a null message.
        assertNote("onBurnMessageResponse", msg, 200, null);

        GetConvMsgReceiptSummaryPacket summary = packet(new GetConvMsgReceiptSummaryPacket("c1", new long[]{5L, 6L}));
        // The long array becomes the repeated id list in the same order.
        assertEquals(Arrays.asList(5L, 6L), Dispatch.GetConvMsgReceiptSummaryRequest.parseFrom(sent(summary, 28728, c1).getData()).getConvMsgIdList());
        answer(summary, 200, null, Dispatch.GetConvMsgReceiptSummaryResponse.newBuilder()
                .addSummary(Persistence.ReceiptSummary.newBuilder().setConvMsgId(5).setUnreadNum(2)).build(), c1);
        // As with history, the list is the callback's second argument.
        ReceiptSummary receiptSummary = (ReceiptSummary) ((List<?>) ServerFrames.last(notes, "onGetConvMsgReceiptSummaryResponse")[2]).get(0);
        assertEquals(5L, receiptSummary.getConvMsgId());
        assertEquals(2, receiptSummary.getUnreadNum());

        Dispatch.MarkConvMsgDeliveredRequest delivered = Dispatch.MarkConvMsgDeliveredRequest.parseFrom(sent(
                packet(new MarkConvMsgDeliveredPacket("c1", Arrays.asList(new ConvMsgInfo(5L, "u2")))), 28729, c1).getData());
        assertEquals(5L, delivered.getMsgInfo(0).getConvMsgId());
        assertEquals("u2", delivered.getMsgInfo(0).getSenderUid());

        GetPartnerReadCursorBatchPacket partners = packet(new GetPartnerReadCursorBatchPacket(Arrays.asList(new PartnerInfo("c1", "u2"))));
        Persistence.PartnerInfo partner = Dispatch.GetPartnerReadCursorBatchRequest.parseFrom(sent(partners, 28736, c1).getData()).getPartner(0);
        assertEquals("c1", partner.getConvid());
        assertEquals("u2", partner.getUid());
        answer(partners, 200, null, Dispatch.GetPartnerReadCursorBatchResponse.newBuilder().addPartnerCursors(Dispatch.ConvReadCursor.newBuilder()
                .setConv(Common.ConversationID.newBuilder().setConvid("c1")).setCursor(9).setTime(1000)).build(), c1);
        cursor = (ConvReadCursor) ((List<?>) ServerFrames.last(notes, "onGetPartnerReadCursorBatchResponse")[1]).get(0);
        // Partner cursors keep the server's time, 1000.
        assertEquals(1000L, cursor.time);

        UpdateMessageFlagPacket flag = packet(new UpdateMessageFlagPacket(msg, 2));
        // The flag value 2 passed to the constructor goes into the request and comes back as the
        // callback's second argument.
        Dispatch.UpdateMsgFlagRequest flagReq = Dispatch.UpdateMsgFlagRequest.parseFrom(sent(flag, 28737, c1).getData());
        assertEquals(9L, flagReq.getConvMsgId());
        assertEquals(2, flagReq.getMsgFlag());
        // An empty error string stays empty rather than becoming null.
        answer(flag, 200, "", null, c1);
        assertNote("onUpdateMessageFlagResponse", msg, 2, "");
    }

    @Test
    public void userRequests() throws Exception {
        // URI of the signed-in user; the sync requests below target it.
        Uri self = CreateCommonRes.createUriResourceUser("1001");
        ITransportOperator operator = ServerFrames.recorder(ITransportOperator.class, operatorCalls);
        // The auth data and login info JSON strings are expected to pass into the request
        // unchanged.
        AuthRequestPacket auth = packet(new AuthRequestPacket("1001", 3, "{\"access_token\":\"t\"}", "{\"version\":\"1\"}",
                operator, TransportLayerInnerFactory.getInstance().getLoginInfoProvider()));
        // The auth frame is expected to carry no target URI.
        UserAccess.AuthRequest authReq = UserAccess.AuthRequest.parseFrom(sent(auth, 0x3000, null).getData());
        assertEquals("1001", authReq.getUid());
        assertEquals(3, authReq.getPlatformType());
        assertEquals("{\"access_token\":\"t\"}", authReq.getAuthData());
        assertEquals("{\"version\":\"1\"}", authReq.getLoginInfo());
        // The notification callback gets the point id and server time as longs, and the transport
        // operator also receives onLoginSuccess as its first recorded call.
        answer(auth, 200, null, UserAccess.AuthResponse.newBuilder().setPointId(7).setServerTime(1700000000).build(), null);
        assertNote("onLoginSuccess", 7L, 1700000000L);
        assertEquals("onLoginSuccess", operatorCalls.get(0)[0]);

        // Logout is only checked for its method id, its empty target list and a payload that
        // parses.
        UserAccess.LogoutRequest.parseFrom(sent(packet(new LogoutPacket()), 16386, null).getData());

        GetInboxMsgPacket inbox = packet(new GetInboxMsgPacket(1000L, 100));
        Sync.GetInboxMsgRequest inboxReq = Sync.GetInboxMsgRequest.parseFrom(sent(inbox, 20500, self).getData());
        assertEquals(1000L, inboxReq.getInboxMsgId());
        assertEquals(100, inboxReq.getLimit());
        // The inbox reply has no from-URI; the owner uid 1001 on the result comes from signIn.
        answer(inbox, 200, null, Sync.GetInboxMsgResponse.newBuilder().addMsg(Sync.InboxMsgArrivedNotify.newBuilder()
                .setConvid("c1").setInboxMsgId(999).setContent(ByteString.copyFromUtf8("hello"))).build(), null);
        SDPArriveMessage arrived = (SDPArriveMessage) ((List<?>) ServerFrames.last(notes, "onGetInboxMsgResponse")[1]).get(0);
        assertEquals(999L, arrived.getInboxMsgId());
        assertEquals("hello", arrived.getContent());
        assertEquals(1001L, arrived.getOwnerUid());

        // The ack takes the owner uid and a message whose only named getter is getInboxMsgId.
        AckMessagePacket ack = packet(new AckMessagePacket(1001L, message("getInboxMsgId", 999L)));
        assertEquals(999L, Sync.AckInboxMsgRequest.parseFrom(sent(ack, 20501, self).getData()).getInboxMsgId());

        QueryUserOnlineInfoPacket online = packet(new QueryUserOnlineInfoPacket(Arrays.asList("u2", "u3")));
        assertEquals(Arrays.asList("u2", "u3"), Sync.QueryOnlineInfoRequest.parseFrom(sent(online, 20503, self).getData()).getUidsList());
        // Platforms are added as 1 then 3 and are expected back as the int array {1, 3}.
        answer(online, 200, null, Sync.QueryOnlineInfoResponse.newBuilder().addOnlineInfos(Sync.OnlineInfo.newBuilder()
                .setUid("u2").setIospushing(true).addOnlinePlatformType(1).addOnlinePlatformType(3)).build(), null);
        IMOnlineInfo info = (IMOnlineInfo) ServerFrames.last(notes, "onQueryUserOnlineInfoResponse")[1];
        assertEquals("u2", info.uid);
        assertTrue(info.isIOsPushing);
        assertArrayEquals(new int[]{1, 3}, info.platforms);

        QuerySelfLoginDetailPacket detail = packet(new QuerySelfLoginDetailPacket());
        Sync.QuerySelfLoginDetailRequest.parseFrom(sent(detail, 20505, self).getData());
        // The detail is a JSON string; login_time 90 is expected to come out of getLoginTime as
        // 90000, which is 1000 times larger.
        answer(detail, 200, null, Sync.QuerySelfLoginDetailResponse.newBuilder().addLoginDetail(Sync.LoginDetail.newBuilder()
                .setPlatformType(2).setPointId(7).setDetail("{\"login_time\":90,\"login_addr\":\"127.0.0.1\"}")).build(), null);
        LoginDetailItem item = (LoginDetailItem) ((List<?>) ServerFrames.last(notes, "onQuerySelfLoginDetail")[1]).get(0);
        assertEquals(2, item.getPlatform());
        assertEquals(7L, item.getPointId());
        assertEquals(90000L, item.getLoginDetail().getLoginTime());
    }

    @Test
    public void chatRoomRequests() throws Exception {
        Uri r1 = CreateCommonRes.createCrUriResourceConversation("r1");
        LoginConvPacket login = packet(new LoginConvPacket("r1"));
        ChatRoom.LoginConvRequest.parseFrom(sent(login, 28928, r1).getData());
        answer(login, 200, null, ChatRoom.LoginConvResponse.newBuilder().setMembercount(12).build(), r1);
        // Arguments: success true, room id r1, member count 12, and a null last argument.
        assertNote("onLoginChatRoomConvResponse", true, "r1", 12, null);

        LogoutConvPacket logout = packet(new LogoutConvPacket("r1"));
        ChatRoom.LogoutConvRequest.parseFrom(sent(logout, 28929, r1).getData());
        // A 500 reply is reported as failure: the logout callback gets false and the room id, and
        // nothing else.
        answer(logout, 500, "busy", null, r1);
        assertNote("onLogoutChatRoomConvResponse", false, "r1");

        // Only the subscribe request is checked; no reply is played back.
        ChatRoom.SubscribeConvOnlineStatusRequest.parseFrom(sent(packet(new SubscribeConvOnlineStatusPacket("r1")), 28930, r1).getData());
    }

    /**
     * Returns the same packet so that building it and injecting the recorder fit in one
     * expression.
     */
    private <T extends SDPBaseSendPacket> T packet(T packet) {
        packet.mNotification = notification;
        return packet;
    }

    /** Unframes what the packet writes and parses its envelope. */
    private RequestMsg sent(SDPBaseSendPacket packet, int methodId, Uri target) throws Exception {
        // getBody returns the whole frame, header included.
        byte[] frame = packet.getBody();
        // Header checks: the flag short at offset 0, byte 3 holding op 1, and the int at offset 4
        // equal to the body length after PACKETHEADLEN.
        assertEquals(AssemblyCmdUtil.DWFLAG, DataNarrow.bytesToShort(frame, 0));
        assertEquals(1, frame[3]);
        assertEquals(frame.length - DataNarrow.PACKETHEADLEN, DataNarrow.bytesToInt(frame, 4));
        Body body = Body.parseFrom(Arrays.copyOfRange(frame, DataNarrow.PACKETHEADLEN, frame.length));
        targets = body.getTargetsList();
        // A null target means the body must list no targets at all.
        assertEquals(target == null ? new ArrayList<Uri>() : Arrays.asList(target), targets);
        // Only the first message in the body is read.
        RequestMsg request = RequestMsg.parseFrom(body.getMsgs(0));
        assertEquals(methodId, request.getMethodId());
        // The envelope seq must equal the packet's own seq, because answer refers back to the
        // packet by that value alone.
        assertEquals(packet.getSeq(), request.getSeq());
        return request;
    }

    /** The server's answer, received the way a response frame (op 2) is received. */
    private void answer(SDPBaseSendPacket packet, int errCode, String errMsg, MessageLite data, Uri from) {
        // The packet is reported as sent before its reply is delivered; the reply frame itself
        // carries nothing but the seq to link it to the packet.
        TransportLayerInnerFactory.getInstance().getPacketTransportObserver().onPacketSendFinish(packet);
        ResponseMsg.Builder response = ResponseMsg.newBuilder().setSeq(packet.getSeq()).setErrCode(errCode);
        // The error message and data are set only when given, so a null leaves the proto field
        // unset instead of empty.
        if (errMsg != null) {
            response.setErrMsg(errMsg);
        }
        if (data != null) {
            response.setData(data.toByteString());
        }
        // Op 2 marks the frame as a response.
        ServerFrames.receive(2, response.build().toByteString(), from);
    }

    private void assertNote(String method, Object... args) {
        Object[] note = ServerFrames.last(notes, method);
        // The argument count must match exactly. Then BaseSdpMessage values are compared by
        // identity and everything else by equals, so an expected null matches only null.
        assertEquals(args.length, note.length - 1);
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof BaseSdpMessage) {
                assertSame(args[i], note[i + 1]);
            } else {
                assertEquals(args[i], note[i + 1]);
            }
        }
    }

    /** A message as the SDK hands it to the core layer, with the given getter values. */
    private BaseSdpMessage message(Object... getterValues) {
        final Map<String, Object> values = new HashMap<>();
        // Reads names and values in alternating pairs; an odd-length list throws
        // ArrayIndexOutOfBoundsException on its last name.
        for (int i = 0; i < getterValues.length; i += 2) {
            values.put((String) getterValues[i], getterValues[i + 1]);
        }
        IMessage source = (IMessage) Proxy.newProxyInstance(IMessage.class.getClassLoader(), new Class<?>[]{IMessage.class}, (proxy, method, args) -> {
            Class<?> type = method.getReturnType();
            // Each IMessage getter is answered from the map first, by method name alone.
            if (values.containsKey(method.getName())) {
                return values.get(method.getName());
            }
            // A getter with no entry returns a zero-like value for its return type: empty string,
            // 0, 0L, false or an empty list; any other type gets null.
            return type == String.class ? "" : type == int.class ? 0 : type == long.class ? 0L : type == boolean.class ? false : type == List.class ? new ArrayList<String>() : null;
        });
        return new BaseSdpMessage(source);
    }
}
