package com.edmodo.edmodostudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.edmodo.edmodostudy.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The start command (README): the app as Android starts it, CustomApplication from the manifest
 * and then the manifest's launcher, against the stand-in server. It prints which activity shows
 * and saves a picture of each screen under target/screens. Without a stored sign-in that is the
 * login screen; with one the launcher goes on to MainActivity's home tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void showsLoginThenHomeOnceSignedIn() throws Exception {
        StandInSession.server();
        Activity login = AppStart.launch().get();
        show(login, "1-login");
        assertEquals(LoginActivity.class, login.getClass());
        // Nothing is stored, so the app neither signs in nor moves on.
        assertNull(shadowOf(login).getNextStartedActivity());

        MainActivity home = SignedInStart.main("student@example.com");
        TextView balance = home.findViewById(R.id.tv_session_balance_count);
        SignedInStart.waitUntil(() -> balance.getText().length() > 0);
        show(home, "2-home");
    }

    /**
     * Prints the activity that shows and saves its window as target/screens/NAME.png.
     */
    private static void show(Activity activity, String name) throws IOException {
        System.out.println("Showing: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        int width = 1080;
        int height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            assertNotNull(bitmap);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved: " + new File(dir, name + ".png").getAbsolutePath());
    }
}
