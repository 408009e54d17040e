/*
 * Checks how the app reacts to Firebase Remote Config values. With nothing reachable, the login
 * screen shows no welcome dialog and the store lists its plans; with values set as defaults, the
 * welcome dialog appears and the store is suspended. Values are injected through setDefaultsAsync
 * instead of a fetch and are cleared after each test. waitUntil polls FirebaseConfigManager
 * because the defaults take effect only after the asynchronous call completes.
 */
package com.edmodo.edmodostudy.manager;

import static com.edmodo.edmodostudy.SignedInStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.edmodo.edmodostudy.MainActivity;
import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.SignedInStart;
import com.edmodo.edmodostudy.login.LoginActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * Remote Config: fetched as the app starts; the welcome dialog and the store's suspension follow
 * its values, and with no network its defaults.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigJobsTest {

    /**
     * The Remote Config SDK keeps its values in memory for the whole process: a test's values go.
     */
    @After
    public void noValues() {
        // An empty map replaces the previous defaults, and the wait holds until the manager reads
        // the suspension as off again, so the next test starts without it.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(new HashMap<>());
        waitUntil(() -> !FirebaseConfigManager.getInstance().isEnabled(FirebaseConfigManager.Key.STORE_SUSPENSION));
    }

    @Test
    public void withoutNetworkTheDefaultsApply() throws Exception {
        Exception[] failure = new Exception[1];
        // The callback records the fetch failure, and it must be registered before the launch
        // starts the fetch.
        FirebaseConfigManager.getInstance().addFailureCallback(e -> failure[0] = e);

        Activity login = SignedInStart.launch();
        // The fetch that the start began finds no network.
        waitUntil(() -> failure[0] != null);
        assertEquals(LoginActivity.class, login.getClass());
        // Under the defaults the login screen adds no welcome dialog.
        assertNull(((FragmentActivity) login).getSupportFragmentManager().findFragmentByTag("LoginWelcomeDialog"));

        MainActivity main = SignedInStart.main("defaults@example.com");
        main.findViewById(R.id.navigation_store).performClick();
        // The store builds its plan list after the tap; under the defaults the list holds three
        // children and the suspension banner stays hidden.
        waitUntil(() -> main.findViewById(R.id.selectPlanContainer) != null
                && ((ViewGroup) main.findViewById(R.id.selectPlanContainer)).getChildCount() == 3);
        assertEquals(View.GONE, main.findViewById(R.id.rl_store_suspension).getVisibility());
    }

    @Test
    public void theWelcomeDialogAndTheStoreSuspensionFollowTheValues() throws Exception {
        Map<String, Object> values = new HashMap<>();
        // Each key is set as a default, which the SDK serves while no fetched value replaces it.
        values.put(FirebaseConfigManager.Key.ABTEST_SIGN_UP_FREE_SESSION_DIALOG, "Enabled");
        values.put(FirebaseConfigManager.Key.ABTEST_SIGN_UP_FREE_SESSION_TITLE, "A free session");
        values.put(FirebaseConfigManager.Key.ABTEST_SIGN_UP_FREE_SESSION_MESSAGE, "Sign up and ask your first question free.");
        values.put(FirebaseConfigManager.Key.STORE_SUSPENSION, "enabled");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(values);
        // Launching before the manager reports the suspension would race the asynchronous
        // defaults.
        waitUntil(() -> FirebaseConfigManager.getInstance().isEnabled(FirebaseConfigManager.Key.STORE_SUSPENSION));

        // A new install that has not signed up gets the welcome dialog.
        FragmentActivity login = (FragmentActivity) SignedInStart.launch();
        // The welcome dialog may be added after the launch returns, so its tag is polled.
        waitUntil(() -> login.getSupportFragmentManager().findFragmentByTag("LoginWelcomeDialog") != null);

        // The store hides its plans.
        MainActivity main = SignedInStart.main("suspended@example.com");
        main.findViewById(R.id.navigation_store).performClick();
        // The banner may not exist until the store tab is built, so the wait checks for null
        // before reading its visibility.
        waitUntil(() -> main.findViewById(R.id.rl_store_suspension) != null
                && main.findViewById(R.id.rl_store_suspension).getVisibility() == View.VISIBLE);
        // While suspended, the banner's text is the message for a user with no subscription.
        assertEquals(main.getString(R.string.store_suspension_no_subscriber),
                ((TextView) main.findViewById(R.id.tv_summer_break_content)).getText().toString());
        // The not-subscribed section is gone while the plan container is still present in the
        // layout.
        assertEquals(View.GONE, main.findViewById(R.id.notSubscribedContainer).getVisibility());
        assertNotNull(main.findViewById(R.id.selectPlanContainer));
    }
}
