/*
 * Drives the IM SDK through the app's own entry points, with ImTestCore.CORE bound behind
 * CoreService so the SDK's calls to the core are recorded. Replies from the transport side are
 * pushed in through ImTestCore.notifier(). The SDK reports sends and arrivals to observers, and
 * the instance lists collect those callbacks for assertions that poll with await. CORE is one
 * object for the whole process, so what it recorded in earlier tests stays in its lists. Each test
 * therefore uses its own conversation id.
 */
package com.edmodo.edmodostudy.ndim;

import static com.edmodo.edmodostudy.ndim.ImTestCore.CORE;
import static com.edmodo.edmodostudy.ndim.ImTestCore.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.edmodo.edmodostudy.CustomApplication;
import com.edmodo.edmodostudy.configuration.Constant;
import com.edmodo.edmodostudy.manager.environment.EnvironmentManager;
import com.edmodo.edmodostudy.manager.network.responseModel.livechat.ConversationResponseModel;
import com.edmodo.edmodostudy.manager.network.responseModel.livechat.QuestionResponseModel;
import com.edmodo.edmodostudy.ndim.message.CustomTextBody;
import com.edmodo.edmodostudy.ndim.util.ChatMessageUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nd.android.coresdk.CoreSdkImpl;
import com.nd.android.coresdk.common.enumConst.Direction;
import com.nd.android.coresdk.conversation.db.ConversationDbOperator;
import com.nd.android.coresdk.conversation.interfaces.IIMConversation;
import com.nd.android.coresdk.message.interfaces.IMessage;
import com.nd.sdp.im.saturn.SaturnIM;
import com.nd.sdp.im.transportlayer.aidl.instream.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.aidl.outstream.SDPArriveMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM jobs from the app's own calls: sign-in starts the core, the chat screen gets its
 * conversation from the IM server (the stand-in of stubs/), and a conversation sends, receives and
 * pages its history.
 */
@RunWith(RobolectricTestRunner.class)
public class NdImJobsTest {

    /**
     * Filled by the observer that observe() attaches. These are copy-on-write lists so the test
     * thread can read them while SDK callbacks add to them.
     */
    private final List<IMessage> sentSeen = new CopyOnWriteArrayList<>();
    private final List<IMessage> receivedSeen = new CopyOnWriteArrayList<>();
    /**
     * Filled only by the global observer that the arrived-message test registers.
     */
    private final List<IMessage> globalReceived = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // login() returns only once the SDK has made its first call on CORE, so every test starts
        // with the core bound.
        ImTestCore.login();
    }

    @Test
    public void signInStartsTheCoreOnceWithServerAndCredentials() {
        // The start of this test's sign-in, or of one before it in this process.
        assertEquals(1, CORE.startCalls.size());
        // The first recorded start carries the LBS host and port from Constant; the port is kept
        // there as a string, so it is parsed before comparing.
        assertEquals(Constant.ND_IM_LBS_HOST, CORE.servers.get(0).getServerUrl());
        assertEquals(Integer.parseInt(Constant.ND_IM_LBS_PORT), CORE.servers.get(0).getPort());
        // With UID "1001", login passes the token "token-1001", which must appear as the
        // access_token field of the login auth JSON.
        assertEquals(ImTestCore.UID, CORE.startCalls.get(0).getUniqueId());
        assertTrue(CORE.startCalls.get(0).getLoginAuth().contains("\"access_token\":\"token-" + ImTestCore.UID + "\""));

        // Signing in again while connected starts nothing more.
        ImTestCore.login();
        // startCalls is already non-empty, so getConnectionStatus answers 1 rather than 3, and the
        // SDK does not call startIM again.
        assertEquals(1, CORE.startCalls.size());
    }

    @Test
    public void theChatScreenGetsItsConversationFromTheImServer() throws Exception {
        // A server private to this test; the finally block stops it and clears the environment
        // property so that later tests do not point at it.
        StandInServer server = StandInServer.start();
        try {
            // The tutor's token authorizes the conversation request made with imGet, and the
            // student's token is handed to the app below.
            StandInServer.User student = server.signIn("student@example.com");
            StandInServer.User tutor = server.signIn("tutor@example.com");
            // The tutor's side opens a chat with the student's IM user.
            String convId = imGet(server.baseUrl() + "/im/v0.1/conversations?uid=" + ImTestCore.UID, tutor.token)
                    .get("conv_id").getAsString();

            // The app points at this server and holds the student's token, as after its sign-in.
            System.setProperty("environment.STAGING.server", server.baseUrl());
            EnvironmentManager.setENV(EnvironmentManager.ENV.STAGING);
            CustomApplication app = ImTestCore.login();
            // Stored under the "Authorization" key, where the app keeps its sign-in token; apply
            // commits the editor.
            SharedPreferences.Editor editor = app.localStorageManager.getSharePreferenceEditor();
            app.localStorageManager.saveString(editor, "Authorization", student.token);
            app.localStorageManager.apply(editor);

            // Only conv_id is set on the model, so the conversation must be found from that id
            // alone.
            QuestionResponseModel question = new QuestionResponseModel();
            question.conversation = new ConversationResponseModel();
            question.conversation.conv_id = convId;
            List<IIMConversation> got = new CopyOnWriteArrayList<>();
            // Each emitted conversation is added to got; await then idles the main looper until
            // one has arrived.
            ChatMessageUtil.getConversation(question).subscribe(got::add);

            await(() -> !got.isEmpty());
            IIMConversation conversation = got.get(0);
            assertEquals(convId, conversation.getConversationId());
            // The chatter is the tutor's IM user id on the server, and the group type is 0, the
            // same value that conversation() passes when creating one.
            assertEquals(tutor.ndimUserId, conversation.getChatterURI());
            assertEquals(0, conversation.getEntityGroupTypeValue());
            // The conversation must be stored in the database and also be the same instance the
            // conversation service returns.
            assertNotNull(ConversationDbOperator.getConversation(convId));
            assertSame(conversation, CoreSdkImpl.getConversationService().getConversation(convId));
        } finally {
            System.clearProperty("environment.STAGING.server");
            server.stop();
        }
    }

    @Test
    public void aCustomMessageIsStoredSentToTheCoreAndConfirmed() throws Exception {
        // observe routes this conversation's send and receive callbacks into sentSeen and
        // receivedSeen.
        IIMConversation conversation = observe(conversation("conv-send", "2001"));
        IMessage message = SaturnIM.getMessageBuilderFactory()
                .customMessage(new CustomTextBody("{\"text\":\"hello\"}"))
                .setIsSendInOrder(true).build();

        assertTrue(conversation.sendMessage(message));

        // nextSent idles the main looper and polls the queue 500 times at 10 ms, about 5 s, then
        // fails.
        BaseSdpMessage toCore = CORE.nextSent();
        assertEquals("conv-send", toCore.getConversationId());
        assertEquals(message.getLocalMsgID(), toCore.getLocalMsgID());
        // The content sent to the core is a header line ending in CRLF, followed by the JSON body.
        assertTrue(toCore.getSendContent().startsWith("Content-Type:custom/text\r\n"));
        assertTrue(toCore.getSendContent().contains("\"text\":\"hello\""));
        // Status is 1 while the core has not yet confirmed the send.
        assertEquals(1, conversation.getMessageByLocalId(message.getLocalMsgID()).getStatus());

        // Confirms the send as the transport would, with server msgId 9001 and time 1000L << 32 =
        // 4294967296000, the count held in the high 32 bits.
        ImTestCore.notifier().onConversationMessageSendSuccess(toCore, 9001, 1000L << 32);

        // Checks only the latest send callback, since earlier ones may still report the
        // unconfirmed status.
        await(() -> !sentSeen.isEmpty() && sentSeen.get(sentSeen.size() - 1).getStatus() == 3);
        IMessage stored = conversation.getMessageByLocalId(message.getLocalMsgID());
        assertEquals(3, stored.getStatus());
        assertEquals(9001, stored.getMsgId());
        assertEquals("hello", ((CustomTextBody) stored.getBody()).getText());
    }

    @Test
    public void anArrivedMessageReachesTheAppsObserversAndTheDatabase() throws Exception {
        IIMConversation conversation = observe(conversation("conv-recv", "2002"));
        SaturnIM.addGlobalMessageObserver(new GlobalMessageObserver() {
            @Override
            public void onMessageReceived(IMessage iMessage) {
                globalReceived.add(iMessage);
            }

            @Override
            public void onIMConnectionStatusChanged(int status) {
            }
        });

        // msgId 5001 and inbox id 7001; the content is the header, a blank line (CRLF CRLF), then
        // the JSON body.
        ImTestCore.notifier().onOneMessageArrived(arrived("conv-recv", "2002", 5001, 7001,
                "Content-Type:custom/text\r\n\r\n{\"text\":\"hi there\"}"));

        // Both the conversation observer and the global observer must have seen the message before
        // any check.
        await(() -> !receivedSeen.isEmpty() && !globalReceived.isEmpty());
        IMessage received = receivedSeen.get(0);
        assertEquals("custom/text", received.getContentType());
        assertEquals("hi there", ((CustomTextBody) received.getBody()).getText());
        assertEquals("2002", received.getSender());
        assertEquals(received, globalReceived.get(0));
        // Finding the message by id in the conversation is awaited separately from the observer
        // callbacks.
        await(() -> conversation.getMessageById(5001) != null);
        assertEquals("hi there", ((CustomTextBody) conversation.getMessageById(5001).getBody()).getText());
        SaturnIM.addGlobalMessageObserver(null);
    }

    @Test
    public void historyPagesStoredMessagesNewestFirst() throws Exception {
        // Not observed: this test reads stored messages only.
        IIMConversation conversation = conversation("conv-history", "2003");
        for (int i = 1; i <= 3; i++) {
            // Messages 6001 to 6003 get times 6001 << 32 to 6003 << 32, so a higher id is also a
            // later time.
            ImTestCore.notifier().onOneMessageArrived(arrived("conv-history", "2003", 6000 + i, 8000 + i,
                    "Content-Type:custom/text\r\n\r\n{\"text\":\"m" + i + "\"}"));
        }
        await(() -> conversation.getMessageById(6003) != null && conversation.getMessageById(6001) != null);

        // A null anchor starts from the newest message. A page of 2 going OLDER gives 6003 and
        // 6002. Anchored on 6002, the next page holds only 6001, fewer than asked for.
        List<IMessage> newest = conversation.getMoreMessages((IMessage) null, 2, Direction.OLDER);
        assertEquals(2, newest.size());
        assertEquals(6003, newest.get(0).getMsgId());
        assertEquals(6002, newest.get(1).getMsgId());
        List<IMessage> older = conversation.getMoreMessages(newest.get(1), 2, Direction.OLDER);
        assertEquals(1, older.size());
        assertEquals(6001, older.get(0).getMsgId());
    }

    static IIMConversation conversation(String conversationId, String contactUri) {
        // The 0 is the group type that the chat-screen test expects on the conversation the SDK
        // builds itself.
        IIMConversation conversation = CoreSdkImpl.getConversationService().createConversation(conversationId, contactUri, 0);
        assertNotNull(conversation);
        return conversation;
    }

    /**
     * A message from contact to the signed-in user, at second msgId of the conversation clock.
     */
    static SDPArriveMessage arrived(String conversationId, String sender, long msgId, long inboxId, String content) {
        // The time is msgId << 32. For example, msgId 5001 becomes 5001 × 2^32.
        SDPArriveMessage message = new SDPArriveMessage();
        message.setConversationId(conversationId);
        message.setSenderUri(sender);
        message.setMsgId(msgId);
        message.setTime(msgId << 32);
        message.setInboxMsgId(inboxId);
        // The owner is UID parsed as a number (1001), the user signed in by setUp.
        message.setOwnerUid(Long.parseLong(ImTestCore.UID));
        message.setContent(content);
        return message;
    }

    /**
     * Sends the token in the Authorization header as "access_token=<token>" and parses the whole
     * body as one JSON object. HttpURLConnection throws on an error status, which fails the
     * calling test.
     */
    private static JsonObject imGet(String url, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("Authorization", "access_token=" + token);
        try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /**
     * Returns the same conversation so it can wrap creation in one expression.
     */
    private IIMConversation observe(IIMConversation conversation) {
        conversation.addMessageObserver(new ConversationObserver() {
            @Override
            public void onMessageSend(IMessage iMessage) {
                sentSeen.add(iMessage);
            }

            @Override
            public void onMessageReceived(IMessage iMessage) {
                receivedSeen.add(iMessage);
            }
        });
        return conversation;
    }
}
