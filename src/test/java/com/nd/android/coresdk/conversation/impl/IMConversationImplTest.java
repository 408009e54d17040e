/*
 * Checks two rules of IIMConversation from CoreSdkImpl after ImTestCore.login. ImTestCore's CORE
 * queue catches what the SDK sends out, and ImTestCore.notifier() plays back events as the
 * transport would report them. The first test sends two in-order messages and checks that the
 * second goes out only after the first is reported failed. The second test delivers three messages
 * and then a read cursor, and checks how many stay unread.
 */
package com.nd.android.coresdk.conversation.impl;

import static com.edmodo.edmodostudy.ndim.ImTestCore.CORE;
import static com.edmodo.edmodostudy.ndim.ImTestCore.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.edmodo.edmodostudy.ndim.ImTestCore;
import com.edmodo.edmodostudy.ndim.message.CustomTextBody;
import com.nd.android.coresdk.CoreSdkImpl;
import com.nd.android.coresdk.conversation.interfaces.IIMConversation;
import com.nd.android.coresdk.message.interfaces.IMessage;
import com.nd.sdp.im.saturn.SaturnIM;
import com.nd.sdp.im.transportlayer.aidl.instream.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.aidl.outstream.ConvReadCursor;
import com.nd.sdp.im.transportlayer.aidl.outstream.SDPArriveMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * The rules a conversation's jobs rest on: messages sent in order wait for the one before, and the
 * read cursor decides what counts as unread.
 */
@RunWith(RobolectricTestRunner.class)
public class IMConversationImplTest {

    @Before
    public void setUp() {
        // Signs in again before each test, so both tests run against a logged-in SDK.
        ImTestCore.login();
    }

    @Test
    public void aMessageSentInOrderWaitsUntilThePreviousOneIsDone() throws Exception {
        IIMConversation conversation = CoreSdkImpl.getConversationService().createConversation("conv-order", "2101", 0);
        IMessage first = inOrder("first");
        IMessage second = inOrder("second");
        conversation.sendMessage(first);
        conversation.sendMessage(second);

        // nextSent takes the first message handed to CORE, which must be first.
        BaseSdpMessage toCore = CORE.nextSent();
        assertEquals(first.getLocalMsgID(), toCore.getLocalMsgID());
        // Nothing else reaches CORE within 300 ms, because second is held back while first is
        // pending.
        assertNull(CORE.sent.poll(300, TimeUnit.MILLISECONDS));
        // While second waits, its stored status stays 1.
        assertEquals(1, conversation.getMessageByLocalId(second.getLocalMsgID()).getStatus());

        // A failure ends the first one's turn as well as a success would.
        ImTestCore.notifier().onConversationMessageSendFailed(toCore);

        // Once first is reported failed, second goes out next.
        assertEquals(second.getLocalMsgID(), CORE.nextSent().getLocalMsgID());
        // The status is polled with await because first's stored status changes to 2 after the
        // failure is handled, not during the call.
        await(() -> conversation.getMessageByLocalId(first.getLocalMsgID()).getStatus() == 2);
    }

    @Test
    public void theReadCursorMarksMessagesUpToItRead() throws Exception {
        IIMConversation conversation = CoreSdkImpl.getConversationService().createConversation("conv-read", "2102", 0);
        // Delivers msgIds 101 to 103, each with time msgId << 32 and a custom/text content header,
        // a blank line, then the JSON body.
        for (long msgId = 101; msgId <= 103; msgId++) {
            SDPArriveMessage message = new SDPArriveMessage();
            message.setConversationId("conv-read");
            message.setSenderUri("2102");
            message.setMsgId(msgId);
            message.setTime(msgId << 32);
            message.setInboxMsgId(msgId);
            message.setOwnerUid(Long.parseLong(ImTestCore.UID));
            message.setContent("Content-Type:custom/text\r\n\r\n{\"text\":\"m" + msgId + "\"}");
            ImTestCore.notifier().onOneMessageArrived(message);
        }
        // All three count as unread until a cursor arrives.
        await(() -> conversation.getUnreadMessageAmount() == 3);

        // Read on another device of the same user, up to 102.
        ImTestCore.notifier().onMessageRead(Collections.singletonList(new ConvReadCursor("conv-read", 102)));

        // A cursor at 102 marks 101 and 102 read, which leaves only 103 unread.
        await(() -> conversation.getUnreadMessageAmount() == 1);
        assertTrue(conversation.getMessageById(102).isRead());
        assertTrue(!conversation.getMessageById(103).isRead());
    }

    private static IMessage inOrder(String text) {
        // Builds a custom text message flagged to send in order. The null check makes a failed
        // build stop the test here, not later in sendMessage.
        IMessage message = SaturnIM.getMessageBuilderFactory()
                .customMessage(new CustomTextBody("{\"text\":\"" + text + "\"}"))
                .setIsSendInOrder(true).build();
        assertNotNull(message);
        return message;
    }
}
