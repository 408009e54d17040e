package com.edmodo.edmodostudy.notification;

import static com.edmodo.edmodostudy.SignedInStart.open;
import static com.edmodo.edmodostudy.SignedInStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edmodo.edmodostudy.MainActivity;
import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.SignedInStart;
import com.edmodo.edmodostudy.SignedInWithIm;
import com.edmodo.edmodostudy.StandInQuestions;
import com.edmodo.edmodostudy.StandInSession;
import com.edmodo.edmodostudy.section.question.liveChat.QuestionInChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The notifications, opened from the main screen's badge: the list, reading one, reading all,
 * and the chat of a notification's question.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    @Test
    public void listReadOneReadAllAndOpenAQuestionsChat() throws Exception {
        // One completed question, then three notifications. Only the first is tied to that
        // question through its id; the two promotions pass 0.
        StandInServer server = StandInSession.server();
        StandInServer.User user = server.signIn("notified@example.com");
        String questionId = StandInQuestions.completed(server, user, "math");
        server.notify(user, "question_completed", "Your session has ended", Long.parseLong(questionId));
        server.notify(user, "promotion", "Three sessions for you", 0);
        server.notify(user, "promotion", "A new subject", 0);
        MainActivity main = SignedInWithIm.main(user.identifier);

        shadowOf(main).clickMenuItem(R.id.item_notification);
        NotificationActivity notifications = open(main, NotificationActivity.class);
        RecyclerView list = notifications.findViewById(R.id.rv_content);
        waitUntil(() -> list.getChildCount() == 3);
        // The last notification seeded is in the first row, so the question's notification, seeded
        // first, ends up in row 2.
        assertEquals("A new subject", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals(3, unread(list));

        // Reading one row hides its marker, which brings the count from 3 to 2.
        list.getChildAt(0).performClick();
        waitUntil(() -> unread(list) == 2);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_read_state).getVisibility());

        shadowOf(notifications).clickMenuItem(R.id.item_read_all);
        waitUntil(() -> unread(list) == 0);

        // The question's notification opens that question's chat.
        list.getChildAt(2).performClick();
        // Opening the chat sets the app's current question to the notification's question, and its
        // current conversation to that question's conversation.
        QuestionInChatActivity chat = open(notifications, QuestionInChatActivity.class);
        assertEquals(questionId, chat.customApplication.currentQuestionResponseModel.id);
        assertEquals(chat.customApplication.currentQuestionResponseModel.conversation.conv_id,
                chat.customApplication.currentConversation.getConversationId());
    }

    @Test
    public void noNotificationsShowsTheEmptyText() throws Exception {
        StandInServer.User user = StandInSession.server().signIn("quiet@example.com");
        MainActivity main = SignedInWithIm.main(user.identifier);

        shadowOf(main).clickMenuItem(R.id.item_notification);
        NotificationActivity notifications = open(main, NotificationActivity.class);
        // With nothing to list, the empty text is shown and the list itself is hidden.
        waitUntil(() -> notifications.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, notifications.findViewById(R.id.rv_content).getVisibility());
    }

    /**
     * Counts only rows that are laid out. A row without a marker, or with a hidden one, counts as
     * read.
     */
    private static int unread(RecyclerView list) {
        int count = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View marker = list.getChildAt(i).findViewById(R.id.tv_read_state);
            count += marker != null && marker.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return count;
    }
}
