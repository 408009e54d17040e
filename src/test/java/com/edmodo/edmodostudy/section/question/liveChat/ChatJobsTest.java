package com.edmodo.edmodostudy.section.question.liveChat;

import static com.edmodo.edmodostudy.SignedInStart.open;
import static com.edmodo.edmodostudy.SignedInStart.waitUntil;
import static com.edmodo.edmodostudy.ndim.ImTestCore.CORE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.edmodo.edmodostudy.MainActivity;
import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.SignedInWithIm;
import com.edmodo.edmodostudy.StandInQuestions;
import com.edmodo.edmodostudy.StandInSession;
import com.edmodo.edmodostudy.manager.network.NewAPIHandler;
import com.edmodo.edmodostudy.manager.network.callback.S3FileCallback;
import com.edmodo.edmodostudy.ndim.ImTestCore;
import com.edmodo.edmodostudy.ndim.message.CustomTextBody;
import com.edmodo.edmodostudy.ndim.util.ChatMessageUtil;
import com.edmodo.edmodostudy.section.question.liveChat.view.LowRatingView;
import com.edmodo.edmodostudy.section.question.liveChat.view.RatingConfidenceScoreView;
import com.google.gson.JsonObject;
import com.nd.android.coresdk.common.IMSDKGlobalVariable;
import com.nd.sdp.im.transportlayer.aidl.instream.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.aidl.outstream.SDPArriveMessage;
import com.nd.sdp.im.transportlayer.aidl.outstream.SDPConvMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import standin.StandInServer;

/**
 * The chat about a question that a tutor has taken, opened from the home tab; the tutor's side
 * comes in through the IM transport's core.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /**
     * The tutor's id claims the question and is the sender URI of every message that arrives.
     */
    private static final String TUTOR = "3001";

    /**
     * Set by openChat for the question the current test uses.
     */
    private JsonObject question;
    /**
     * Set by openChat; it addresses arriving messages and selects which history queries to answer.
     */
    private String convId;
    /** The transport's ids are unique in the process, which keeps one SDK for all tests. */
    private static final AtomicLong ids = new AtomicLong(50000);

    @Test
    public void chatWithTheTutor() throws Exception {
        QuestionInChatActivity chat = openChat("chat@example.com");
        RecyclerView messages = chat.findViewById(R.id.chat_message_recycler_view);
        // The action bar's custom view shows the live chat title.
        assertEquals(chat.getString(R.string.live_chat_title), text(chat.getSupportActionBar().getCustomView(), R.id.customActionBarTitleTextView));
        // The countdown runs from the claim.
        waitUntil(() -> "0 minute".equals(text(chat.getSupportActionBar().getCustomView(), R.id.customActionBarSubTitleTextView)));
        // While the session runs, the countdown bar and the input area are shown.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.count_down_pb).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.bottomInputContainer).getVisibility());

        // A typed message goes out as the app's text body.
        ((EditText) chat.findViewById(R.id.bottomInputEditText)).setText("Is it x = 2?");
        chat.findViewById(R.id.bottomSendButton).performClick();
        // nextSent skips other outgoing messages until one with the custom/text type comes.
        BaseSdpMessage sent = nextSent("custom/text");
        // The body is JSON with the typed text under "text".
        assertTrue(sent.getSendContent().contains("\"text\":\"Is it x = 2?\""));
        // The conversation keeps the sent message under its local id as a CustomTextBody holding
        // the same text.
        assertEquals("Is it x = 2?", ((CustomTextBody) chat.customApplication.currentConversation
                .getMessageByLocalId(sent.getLocalMsgID()).getBody()).getText());
        // The SDK is told the send succeeded with message id 6001 and a time built the same way as
        // in arrive; only then does the row appear.
        ImTestCore.notifier().onConversationMessageSendSuccess(sent, 6001, 6001L << 32);
        waitUntil(() -> find(messages, "Is it x = 2?") != null);

        // The tutor types, then answers with a message that asks how it went.
        int rows = messages.getAdapter().getItemCount();
        // started_typing adds one typing row, and stopped_typing below removes it again.
        arrive("ctl/json", "{\"cmd\":\"started_typing\"}");
        waitUntil(() -> messages.getAdapter().getItemCount() == rows + 1);
        arrive("ctl/json", "{\"cmd\":\"stopped_typing\"}");
        waitUntil(() -> messages.getAdapter().getItemCount() == rows);
        // allow_sentiment makes the row offer a reaction; the returned message id is checked in
        // the sentiment sent below.
        long answer = arrive("custom/text", "{\"text\":\"Yes, well done\",\"allow_sentiment\":true}");
        waitUntil(() -> find(messages, "Yes, well done") != null);

        View row = rowOf(messages, "Yes, well done");
        // Tapping the understand option sends a custom/sentiment message that carries the answer's
        // id as msg_order_id.
        row.findViewById(R.id.tv_understand).performClick();
        BaseSdpMessage sentiment = nextSent("custom/sentiment");
        assertTrue(sentiment.getSendContent().contains("\"msg_order_id\":\"" + answer + "\""));

        // A picture from the tutor opens full size.
        arrive("custom/image", "{\"s3_filename\":\"" + question.get("s3_filename").getAsString() + "\"}");
        // The answer made rows + 1 items and the picture makes rows + 2, so the picture sits at
        // position rows + 1.
        waitUntil(() -> messages.getAdapter().getItemCount() == rows + 2);
        // A RecyclerView binds only rows on screen, so the list is scrolled and the test waits for
        // a view holder at that position.
        messages.scrollToPosition(rows + 1);
        waitUntil(() -> messages.findViewHolderForAdapterPosition(rows + 1) != null);
        messages.findViewHolderForAdapterPosition(rows + 1).itemView.findViewById(R.id.btn_enlarge).performClick();
        ImageZoomEnlargeActivity zoom = open(chat, ImageZoomEnlargeActivity.class);
        assertNotNull(zoom.findViewById(R.id.photoImageView));

        // Offline, the picture that was fetched is still at hand.
        String picture = question.get("s3_filename").getAsString();
        // The test waits until the picture is downloaded to its local path and is not empty.
        waitUntil(() -> new File(ChatMessageUtil.getS3ImageLocalPath(chat, picture)).length() > 0);
        // Clearing the active network makes the device look offline for the call below.
        shadowOf((ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String[] cached = new String[1];
        // The assertion right after the call expects onLocalPath to have run before getS3File
        // returns.
        NewAPIHandler.getS3File(picture, new S3FileCallback() {
            @Override
            public void onLocalPath(String localPath) {
                cached[0] = localPath;
            }

            @Override
            public void onFailed() {
            }
        }, chat);
        assertNotNull(cached[0]);
    }

    @Test
    public void rateTheSessionWhenTheTutorEndsIt() throws Exception {
        QuestionInChatActivity chat = openChat("rater@example.com");

        // The tutor's question_completed command ends the session.
        arrive("ctl/json", "{\"cmd\":\"question_completed\"}");
        // The first DialogFragment attached is the end-of-session dialog, and the input area is
        // hidden by then.
        waitUntil(() -> chat.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogFragment));
        assertEquals(View.GONE, chat.findViewById(R.id.bottomInputContainer).getVisibility());
        DialogFragment ended = (DialogFragment) chat.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get();
        ((AlertDialog) ended.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the end dialog opens the star rating dialog.
        waitUntil(() -> chat.getSupportFragmentManager().findFragmentByTag("RatingDialogFragment") != null);

        DialogFragment stars = (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("RatingDialogFragment");
        ((RatingBar) stars.getDialog().findViewById(R.id.rateDialogRatingBar)).setRating(2);
        stars.getDialog().findViewById(R.id.rateDialogRateButton).performClick();

        // Two stars ask for the reason, then for the confidence.
        AlertDialog reason = (AlertDialog) ShadowDialog.getLatestDialog();
        // rowIn climbs from the radio button to its row in the list; clicking that row picks the
        // reason that reaches the server as "bad_explanation".
        rowIn(LowRatingView.class, reason.findViewById(R.id.rb_active_low_rating)).performClick();
        reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confidence dialog is a new dialog, so the test waits until the latest dialog differs
        // from the reason dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != reason);
        AlertDialog confidence = (AlertDialog) ShadowDialog.getLatestDialog();
        // The row holding this radio button is the confidence the server stores as "3".
        rowIn(RatingConfidenceScoreView.class, confidence.findViewById(R.id.rb_active_rating_score)).performClick();
        confidence.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // After the confidence is sent, the chat finishes.
        waitUntil(chat::isFinishing);
        // The rating is looked up by the question's id; it is stored inside the question's
        // conversation.
        JsonObject rating = server().questions().stream().filter(q -> q.get("id").equals(question.get("id")))
                .findFirst().get().getAsJsonObject("conversation").getAsJsonObject("rating");
        assertEquals(2, rating.get("stars").getAsInt());
        assertEquals("bad_explanation", rating.get("reason").getAsString());
        assertEquals("3", rating.get("confidence_score").getAsString());
    }

    /**
     * A question of a new user that a tutor has taken, and its chat opened from the home tab.
     */
    private QuestionInChatActivity openChat(String identifier) throws Exception {
        StandInServer server = server();
        StandInServer.User user = server.signIn(identifier);
        // A math question is posted for the new user, and the tutor claims it, which gives it a
        // conversation with a conv_id.
        String id = StandInQuestions.post(server, user, "math");
        question = server.claim(id, TUTOR);
        convId = question.getAsJsonObject("conversation").get("conv_id").getAsString();
        MainActivity main = SignedInWithIm.main(identifier);
        RecyclerView recent = main.findViewById(R.id.rv_recent_sessions);
        // The new user's only session is this question, so the recent list holds exactly one row.
        waitUntil(() -> recent.getChildCount() == 1);
        recent.getChildAt(0).performClick();
        QuestionInChatActivity chat = open(main, QuestionInChatActivity.class);
        // Opening the row binds the chat to the claimed question.
        assertEquals(id, chat.customApplication.currentQuestionResponseModel.id);
        // The IM server's history of the conversation: the tutor's greeting, and nothing older.
        answerHistory(new SDPConvMessage(TUTOR, 6990, 6990L << 32,
                "Content-Type:custom/text\r\n\r\n{\"text\":\"Hello, I am your tutor\"}", false, 0, null));
        answerHistory();
        RecyclerView messages = chat.findViewById(R.id.chat_message_recycler_view);
        // The greeting from the history page shows up in the list once the history answer is
        // handled.
        waitUntil(() -> find(messages, "Hello, I am your tutor") != null);
        return chat;
    }

    private static StandInServer server() throws Exception {
        return StandInSession.server();
    }

    /**
     * A message of the tutor in the question's conversation, as the transport hands it over.
     */
    private long arrive(String contentType, String body) throws Exception {
        // Each message takes two numbers from the counter, one for its id and one for its inbox
        // id, so no id repeats within the process.
        long msgId = ids.incrementAndGet();
        SDPArriveMessage message = new SDPArriveMessage();
        message.setConversationId(convId);
        message.setSenderUri(TUTOR);
        message.setMsgId(msgId);
        // The time is the message id shifted left 32 bits, the same form used for sent messages
        // above.
        message.setTime(msgId << 32);
        message.setInboxMsgId(ids.incrementAndGet());
        // The IM SDK keeps the sign-in of the first test in this process (a run starts one app).
        message.setOwnerUid(IMSDKGlobalVariable.getCurrentUid());
        // Raw transport form: a Content-Type header, a blank line, then the body.
        message.setContent("Content-Type:" + contentType + "\r\n\r\n" + body);
        // The message is handed to the SDK as if the transport had delivered it.
        ImTestCore.notifier().onOneMessageArrived(message);
        return msgId;
    }

    /**
     * Answers the next history query of the conversation as the transport does.
     */
    private void answerHistory(SDPConvMessage... page) throws Exception {
        String asked;
        do {
            // Each poll waits up to 10 seconds. Queries for other conversations are skipped, and a
            // timeout ends the loop with null, which fails the assertion below.
            asked = CORE.historyQueries.poll(10, TimeUnit.SECONDS);
        } while (asked != null && !asked.equals(convId));
        assertNotNull("no history query", asked);
        // The SDK listens for the answer right after it asked.
        Thread.sleep(100);
        // The page, possibly empty, is the history answer for this conversation.
        ImTestCore.notifier().onGetConvMessageResponse(convId, Arrays.asList(page));
    }

    private static BaseSdpMessage nextSent(String contentType) throws Exception {
        while (true) {
            // Messages whose content type does not match, such as other custom types, are read and
            // dropped.
            BaseSdpMessage message = CORE.nextSent();
            if (message.getSendContent().startsWith("Content-Type:" + contentType + "\r\n")) {
                return message;
            }
        }
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The row of a rating list that holds the view.
     */
    private static View rowIn(Class<? extends ViewGroup> list, View view) {
        // Climbs parents until the parent is an instance of the list class; the view returned is
        // the list's direct child.
        while (!list.isInstance(view.getParent())) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View rowOf(RecyclerView list, String text) {
        // Only rows currently laid out are searched; it returns null if no row holds the text.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        // Depth-first search that returns the first TextView whose text equals the given string;
        // contentEquals compares the characters of any CharSequence.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
