/*
 * Server pushes are driven through the receive path, and the test checks what reaches the
 * notification operator. setUp signs in as uid 1001 and puts one recording proxy into the handler
 * found for every id in PUSH_IDS. Each test then wraps a payload with push, which
 * ServerFrames.receive feeds in as an op 1 frame, and fetches the latest recorded call by method
 * name with note. A recorded call is an Object array with the method name in slot 0 and the
 * arguments after it, which is why the assertions index from 1.
 */
package com.nd.sdp.im.transportlayer.packet.receive;

import android.app.Application;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.nd.sdp.im.protobuf.rpc.ChatRoom;
import com.nd.sdp.im.protobuf.rpc.Common;
import com.nd.sdp.im.protobuf.rpc.Dispatch;
import com.nd.sdp.im.protobuf.rpc.Package.RequestMsg;
import com.nd.sdp.im.protobuf.rpc.Package.Uri;
import com.nd.sdp.im.protobuf.rpc.Persistence;
import com.nd.sdp.im.protobuf.rpc.Sync;
import com.nd.sdp.im.transportlayer.aidl.outstream.ConvReadCursor;
import com.nd.sdp.im.transportlayer.aidl.outstream.ReceiptSummary;
import com.nd.sdp.im.transportlayer.aidl.outstream.SDPArriveMessage;
import com.nd.sdp.im.transportlayer.aidl.outstream.SDPConvMessage;
import com.nd.sdp.im.transportlayer.aidl.outstream.SDPSubscribedConv;
import com.nd.sdp.im.transportlayer.codec.CreateCommonRes;
import com.nd.sdp.im.transportlayer.innnerManager.INotificationOperator;
import com.nd.sdp.im.transportlayer.innnerManager.TransportLayerInnerFactory;
import com.nd.sdp.im.transportlayer.packet.ServerFrames;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Each push the server sends (op 1) is received the way a frame is received, dispatched by its
 * method id, decoded through its proto and handed to the notification operator.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushPacketsTest {

    /**
     * Method ids of the pushes these tests send. If push uses an id that is missing here, that
     * handler's mNotification is never replaced, so the recorder sees nothing and note throws.
     */
    private static final int[] PUSH_IDS = {-20486, -20487, -28720, -28721, -28722, -28928, -28929, -28930, 57362, 57363};

    /**
     * Shared by setUp's recorder and note. JUnit builds a new instance for each test, so calls
     * recorded in one test are not seen by another.
     */
    private final List<Object[]> notes = new ArrayList<>();
    /**
     * ConvMsgReadNotify and the other receipt pushes carry no conversation id of their own, and
     * the tests expect the handlers to read c1 from this from-URI.
     */
    private final Uri c1 = CreateCommonRes.createDispUriResourceConversation("c1");
    /**
     * Sender endpoint u2 on platform 2; the assertions expect both the uid and the platform type
     * to be unpacked from this URI's resource data.
     */
    private final Uri u2 = userPoint("u2", 2);

    @Before
    public void setUp() throws Exception {
        // Makes the current uid 1001, which later shows up as getOwnerUid and as the trailing
        // owner argument of the big-conversation callbacks.
        ServerFrames.signIn();
        // The handlers are looked up by method id and cast to BaseDispatchPacketHandler so their
        // operator field can be replaced directly; a lookup that returns null fails here with a
        // NullPointerException.
        INotificationOperator notification = ServerFrames.recorder(INotificationOperator.class, notes);
        for (int id : PUSH_IDS) {
            ((BaseDispatchPacketHandler) TransportLayerInnerFactory.getInstance().getServDispatchPktHandlerManager()
                    .getPacketHandlerByMethodID(id)).mNotification = notification;
        }
    }

    @Test
    public void messagePushes() {
        // Every field the assertions read is set to a different value, so a field taken from the
        // wrong source would not match; the batch push below reuses this message.
        Sync.InboxMsgArrivedNotify one = Sync.InboxMsgArrivedNotify.newBuilder().setConvid("c1").setSenderUaUri(u2)
                .setInboxMsgId(55).setConvtype(1).setConvMsgId(9).setMsgTime(1000).setAck(true).setMsgSeq(77)
                .setQosFlag(1).setContent(ByteString.copyFromUtf8("hello")).setFlag(2)
                .addAttrs(Common.Attr.newBuilder().setKey("k").setValue("v")).build();
        push(-20486, one, c1);
        SDPArriveMessage arrived = (SDPArriveMessage) note("onOneMessageArrived")[1];
        assertEquals("c1", arrived.getConversationId());
        assertEquals("u2", arrived.getSenderUri());
        assertEquals(2, arrived.getPlatformType());
        assertEquals(55L, arrived.getInboxMsgId());
        assertEquals(9L, arrived.getMsgId());
        assertEquals(1000L, arrived.getTime());
        assertTrue(arrived.isNeedAck());
        assertFalse(arrived.isRecall());
        assertEquals(77L, arrived.getMsgSeq());
        assertEquals("hello", arrived.getContent());
        // Attrs come out as a JSON object built from the key/value pairs: k and v give {"k":"v"}.
        assertEquals("{\"k\":\"v\"}", arrived.getAttrs());
        // No proto field carries this; it is the uid signed in by setUp.
        assertEquals(1001L, arrived.getOwnerUid());

        // Same message with the recall flag on and no from-URI, so everything the batch callback
        // reports must come from its payload.
        push(-20487, Sync.InboxMsgArrivedNotifyBatch.newBuilder().addMsg(one.toBuilder().setRecallFlag(true))
                .setMaxInboxId(60).setRemain(3).build(), null);
        // The arguments after the list are the batch's max inbox id (60) and remaining count (3),
        // in that order.
        Object[] batch = note("onBatchMessageArrived");
        assertTrue(((SDPArriveMessage) ((List<?>) batch[1]).get(0)).isRecall());
        assertEquals(60L, batch[2]);
        assertEquals(3, batch[3]);

        // Dispatch URI of resource type 4 whose data is conversation c3 with convtype 3; the
        // big-conversation callback is expected to take both the id and the type from here.
        Uri room = Uri.newBuilder().setServiceType("disp").setResourceType(4).setResourceData(Common.UriResourceConversation.newBuilder()
                .setConvid("c3").setConvtype(3).build().toByteString()).build();
        Persistence.ConvMsg convMsg = Persistence.ConvMsg.newBuilder().setConvMsgId(9).setMsgTime(1000).setContent("x").setQosFlag(1).build();
        // The assertions expect sender i to pair with message i, so sender entry 0 gives the
        // sender of message 0.
        push(57362, Dispatch.ConvMsgBatchArrivedNotify.newBuilder().addMsg(convMsg).addSenderUaUri(u2).build(), room);
        Object[] big = note("onBigConvMsgBatchArrived");
        // Slots 1 to 3 hold conversation id, conversation type and owner uid; the message list is
        // in slot 4.
        assertEquals(Arrays.asList("c3", 3, 1001L), Arrays.asList(big).subList(1, 4));
        SDPConvMessage bigMessage = (SDPConvMessage) ((List<?>) big[4]).get(0);
        assertEquals("u2", bigMessage.getSendUid());
        assertEquals(2, bigMessage.getPlatformType());
        assertEquals(1, bigMessage.getQosFlag());
        assertEquals("x", bigMessage.getContent());

        // Offline push with no from-URI: the conversation, its type and the read cursor all travel
        // inside each SubscribedConv.
        push(57363, Dispatch.ConvofflineArrivedNotify.newBuilder().addSubconv(Dispatch.SubscribedConv.newBuilder()
                .setConvid("c3").setConvtype(3).addMsg(convMsg).setReadCursor(8)).build(), null);
        Object[] offline = note("onBigConvOfflineArrived");
        SDPSubscribedConv subscribed = (SDPSubscribedConv) ((List<?>) offline[1]).get(0);
        assertEquals("c3", subscribed.getConvId());
        assertEquals(3, subscribed.getConvType());
        assertEquals(8L, subscribed.getReadCursor());
        assertEquals(9L, subscribed.getMsgList().get(0).getConvMsgID());
        assertEquals(1001L, offline[2]);
    }

    @Test
    public void receiptPushes() {
        // Only the message id is in the payload; the cursor in the list pairs it with c1 from the
        // from-URI.
        push(-28720, Dispatch.ConvMsgReadNotify.newBuilder().setConvMsgId(9).build(), c1);
        ConvReadCursor read = (ConvReadCursor) ((List<?>) note("onMessageRead")[1]).get(0);
        assertEquals("c1", read.conversationId);
        assertEquals(9L, read.lastReadMsgId);

        // The conversation id arrives as its own argument, and the summaries arrive as a list.
        push(-28721, Dispatch.ConvMsgDeliveredNotify.newBuilder().addSummary(Persistence.ReceiptSummary.newBuilder()
                .setConvMsgId(9).setUnreadNum(2)).build(), c1);
        Object[] delivered = note("onConvMsgDeliveredDispatch");
        assertEquals("c1", delivered[1]);
        assertEquals(2, ((ReceiptSummary) ((List<?>) delivered[2]).get(0)).getUnreadNum());

        // Unlike the read push, this callback receives one cursor instead of a list, and the
        // cursor keeps the time field.
        push(-28722, Dispatch.PartnerReadCursorNotify.newBuilder().setCursor(9).setTime(1000).build(), c1);
        ConvReadCursor partner = (ConvReadCursor) note("onPartnerReadCursorDispatch")[1];
        assertEquals("c1", partner.conversationId);
        assertEquals(9L, partner.lastReadMsgId);
        assertEquals(1000L, partner.time);

        // The conversation comes from the frame's from-URI; without it the push is dropped.
        int before = notes.size();
        // The size is compared instead of looking up a call, because the expected outcome is that
        // nothing is recorded at all.
        push(-28720, Dispatch.ConvMsgReadNotify.newBuilder().setConvMsgId(10).build(), null);
        assertEquals(before, notes.size());
    }

    @Test
    public void chatRoomPushes() {
        // Chat room conversation r1; each room callback receives r1 as its first argument, taken
        // from this from-URI.
        Uri r1 = CreateCommonRes.createCrUriResourceConversation("r1");
        push(-28928, ChatRoom.ConvMemberLoginNotify.newBuilder().addMembers(user("u2")).addMembers(user("u3")).setMembercount(12).build(), r1);
        // Members are flattened to uid strings in order, followed by the member count from the
        // push.
        assertEquals(Arrays.asList("r1", Arrays.asList("u2", "u3"), 12), Arrays.asList(note("onConvMemberLogin")).subList(1, 4));

        push(-28929, ChatRoom.ConvMemberLogoutNotify.newBuilder().addMembers(user("u3")).setMembercount(11).build(), r1);
        assertEquals(Arrays.asList("r1", Arrays.asList("u3"), 11), Arrays.asList(note("onConvMemberLogout")).subList(1, 4));

        // The kick push carries only a reason; the callback gets the room id and that reason.
        push(-28930, ChatRoom.ConvMemberKickedNotify.newBuilder().setReason("spam").build(), r1);
        assertEquals(Arrays.asList("r1", "spam"), Arrays.asList(note("onConvMemberKicked")).subList(1, 3));
    }

    /** Frames a push as the server sends it and receives it the way the session does. */
    private void push(int methodId, MessageLite data, Uri from) {
        // Only the method id and the data are set on the envelope; op 1 marks the frame as a push.
        ServerFrames.receive(1, RequestMsg.newBuilder().setMethodId(methodId).setData(data.toByteString()).build().toByteString(), from);
    }

    private Object[] note(String method) {
        // Returns the newest recorded call of that method, so a later push of the same kind hides
        // earlier ones; throws AssertionError when there is none.
        return ServerFrames.last(notes, method);
    }

    /**
     * Sync-service user endpoint URI of resource type 1, carrying the uid and the platform type.
     */
    private static Uri userPoint(String uid, int platform) {
        return Uri.newBuilder().setServiceType("sync").setResourceType(1).setResourceData(Common.UriResourceUserPoint.newBuilder()
                .setUid(uid).setPlatformType(platform).build().toByteString()).build();
    }

    private static Common.UserID user(String uid) {
        return Common.UserID.newBuilder().setUid(uid).build();
    }
}
