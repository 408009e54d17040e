package com.edmodo.edmodostudy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.edmodo.edmodostudy.ndim.ImTestCore;
import com.nd.sdp.im.transportlayer.core.CoreService;

import org.robolectric.RuntimeEnvironment;

/**
 * The program's start with a stored sign-in, with the IM transport's core in this process
 * ({@link ImTestCore}): the launcher goes on to MainActivity, which is returned.
 */
public final class SignedInWithIm {

    private SignedInWithIm() {
    }

    public static MainActivity main(String identifier) throws Exception {
        StandInSession.signIn(identifier);
        return SignedInStart.open(launch(), MainActivity.class);
    }

    /**
     * The same start against the stand-in server; without a stored sign-in the launcher, which is
     * returned, stays on the login screen.
     */
    public static Activity launch() throws Exception {
        StandInSession.server();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, CoreService.class),
                new ComponentName(app, CoreService.class), ImTestCore.CORE);
        return AppStart.launch().get();
    }
}
