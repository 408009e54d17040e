package com.edmodo.edmodostudy.section.homepage;

import static com.edmodo.edmodostudy.SignedInStart.open;
import static com.edmodo.edmodostudy.SignedInStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.edmodo.edmodostudy.CustomApplication;
import com.edmodo.edmodostudy.MainActivity;
import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.SignedInStart;
import com.edmodo.edmodostudy.SignedInWithIm;
import com.edmodo.edmodostudy.StandInQuestions;
import com.edmodo.edmodostudy.StandInSession;
import com.edmodo.edmodostudy.manager.localStorage.LocalStorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The home tab and the list of all sessions, signed in against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Test
    public void homeShowsSubjectsScoresCreditsAndRecentSessions() throws Exception {
        StandInServer server = StandInSession.server();
        StandInServer.User user = server.signIn("home@example.com");
        // One completed physics session gives the single recent-session row waited for below.
        StandInQuestions.completed(server, user, "physics");
        // Set on the server user before the main screen loads, so the balance shows as "Sessions
        // left: 3".
        user.creditBalance = 3;
        String video = server.baseUrl() + "/web/how-it-works.mp4";
        server.addBanner("How it works", "Ask, chat, learn", server.baseUrl() + "/web/banner.png", video);

        MainActivity main = SignedInWithIm.main(user.identifier);
        RecyclerView recent = main.findViewById(R.id.rv_recent_sessions);
        waitUntil(() -> recent.getChildCount() == 1);

        CustomApplication app = main.customApplication;
        assertEquals(3, app.subjectList.size());
        assertEquals(3, app.confidenceScoreList.size());
        assertEquals("Sessions left: 3", text(main, R.id.tv_session_balance_count));
        assertEquals(View.GONE, main.findViewById(R.id.iv_session_balance_arrow).getVisibility());
        assertEquals("Physics", ((TextView) recent.getChildAt(0).findViewById(R.id.tv_session_subject)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_view_all).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_recent_sessions_empty).getVisibility());

        // A banner with a video plays it.
        waitUntil(() -> main.findViewById(R.id.card_view_banner) != null);
        // The banner carries a video URL, so clicking it opens the player with that URL as
        // "video_url".
        main.findViewById(R.id.card_view_banner).performClick();
        VideoPlayerActivity player = open(main, VideoPlayerActivity.class);
        assertEquals(video, player.getIntent().getStringExtra("video_url"));
    }

    @Test
    public void aFailedSessionLookupShowsOneErrorDialog() throws Exception {
        StandInServer server = StandInSession.server();
        StandInServer.User user = server.signIn("expired@example.com");
        StandInQuestions.completed(server, user, "math");
        MainActivity main = SignedInWithIm.main(user.identifier);
        RecyclerView recent = main.findViewById(R.id.rv_recent_sessions);
        // Waiting for the row first means the lookup that fails below is the one started by the
        // click, not the first load.
        waitUntil(() -> recent.getChildCount() == 1);

        // The sign-in runs out on the server: the app holds a token that it no longer knows.
        LocalStorageManager storage = main.customApplication.localStorageManager;
        SharedPreferences.Editor editor = storage.getSharePreferenceEditor();
        // Replaces the stored token with "expired", a value the server does not know, so the next
        // request is refused.
        storage.saveString(editor, "Authorization", "expired");
        storage.apply(editor);
        recent.getChildAt(0).performClick();

        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("AuthErrorDialogFragment") != null);
        // get() throws if no HomepageFragment is attached, which fails the test.
        Fragment home = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomepageFragment).findFirst().get();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("AuthErrorDialogFragment").isAdded());
        // Only the activity's auth dialog appears; the home fragment must not also show its
        // general error dialog.
        assertNull(home.getChildFragmentManager().findFragmentByTag("GeneralErrorDialogFragment"));
    }

    @Test
    public void allSessionsLoadPagesOfTwentyAsTheListScrolls() throws Exception {
        StandInServer server = StandInSession.server();
        StandInServer.User user = server.signIn("many@example.com");
        // 25 sessions: a first page of 20, then a second page of 5 plus the footer row, 26 items
        // in total.
        for (int i = 0; i < 25; i++) {
            StandInQuestions.completed(server, user, "chemistry");
        }
        MainActivity main = SignedInWithIm.main(user.identifier);
        waitUntil(() -> main.findViewById(R.id.tv_view_all).getVisibility() == View.VISIBLE);

        main.findViewById(R.id.tv_view_all).performClick();
        AllSessionsListActivity all = open(main, AllSessionsListActivity.class);
        RecyclerView list = all.findViewById(R.id.rv_all_sessions);
        waitUntil(() -> list.getAdapter().getItemCount() == 20);

        // Reaching the end of the list loads the next page.
        dragToTheEnd(list);
        // The second page and the footer.
        waitUntil(() -> list.getAdapter().getItemCount() == 26);
        // A second drag past the end shows the no-more-data footer, and the count stays at 26 with
        // no further page.
        dragToTheEnd(list);
        // findViewById is null until the footer row is laid out, so that is checked before its
        // visibility.
        waitUntil(() -> ((TextView) list.findViewById(R.id.tv_no_more_data)) != null
                && list.findViewById(R.id.tv_no_more_data).getVisibility() == View.VISIBLE);
        assertEquals(26, list.getAdapter().getItemCount());
    }

    /**
     * A finger drawn slowly up the list until its end, then lifted without a fling.
     */
    static void dragToTheEnd(RecyclerView list) {
        long t = SystemClock.uptimeMillis();
        // Starts at y 300. The small move to 250 begins the drag, and the jump to -100000 goes
        // past any end. The finger then rests at the same place from 1 s to 2 s, so the lift has
        // no speed to fling with.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 250, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 50, -100000, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, 50, -100000, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 50, -100000, 0));
    }

    /**
     * Text of a TextView on the main screen, as a plain string.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
