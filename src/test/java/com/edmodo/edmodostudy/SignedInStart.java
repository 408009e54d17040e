package com.edmodo.edmodostudy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.nd.sdp.im.imcore.connect.NotifyService;
import com.nd.sdp.im.transportlayer.core.CoreService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

/**
 * For the jobs' tests: the program's start with a stored sign-in (the manifest's Application, the
 * launcher going on to MainActivity), the next screens as the app starts them, and the waits for
 * the stand-in server's answers.
 */
public final class SignedInStart {

    private SignedInStart() {
    }

    /**
     * Signs the identifier in on the stand-in server, starts the app and opens the MainActivity
     * that the launcher starts.
     */
    public static MainActivity main(String identifier) throws Exception {
        StandInSession.signIn(identifier);
        return open(launch(), MainActivity.class);
    }

    /**
     * Starts the app against the stand-in server as Android does, up to its launcher activity,
     * which is returned created and shown.
     */
    public static Activity launch() throws Exception {
        StandInSession.server();
        Application app = RuntimeEnvironment.getApplication();
        // The IM SDK binds the transport's service and is bound back: Android creates them in the
        // package and hands their binders over.
        Intent notify = new Intent().setClassName(app, NotifyService.class.getName()).setPackage(app.getPackageName());
        bindable(app, NotifyService.class, new Intent(app, NotifyService.class), notify);
        bindable(app, CoreService.class, new Intent(app, CoreService.class));
        return AppStart.launch().get();
    }

    private static void bindable(Application app, Class<? extends Service> type, Intent... intents) {
        IBinder binder = Robolectric.buildService(type, intents[0]).create().get().onBind(intents[0]);
        for (Intent intent : intents) {
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), binder);
        }
    }

    /**
     * Creates and shows the activity that {@code from} started next, from the intent it started.
     */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        return open(nextStarted(from).intent, type);
    }

    public static <T extends Activity> T open(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The next activity that {@code from} started, waiting while the main looper and the
     * server's answers lead to it.
     */
    public static ShadowActivity.IntentForResult nextStarted(Activity from) {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
        // Robolectric keeps every start in a second list too: it is taken from there as well.
        shadowOf(from).getNextStartedActivity();
        return next[0];
    }

    /**
     * Hands the result that {@code child} finished with to {@code parent}, which started it.
     */
    public static void returnResult(Activity child, Activity parent, Intent started) {
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not reached in time");
    }
}
