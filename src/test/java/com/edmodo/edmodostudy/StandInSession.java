package com.edmodo.edmodostudy;

import android.content.SharedPreferences;

import com.edmodo.edmodostudy.manager.environment.EnvironmentManager;
import com.edmodo.edmodostudy.manager.localStorage.LocalStorageManager;
import com.edmodo.edmodostudy.manager.network.UserAPIHandler;

import java.io.IOException;

import standin.StandInServer;

/**
 * For the jobs' tests and the start command: the stand-in server of stubs/ on 127.0.0.1, and the
 * app pointed at it as a debug build is, through its settings (the system property that replaces
 * the STAGING server, and the STAGING environment chosen as the environment dialog chooses it).
 */
public final class StandInSession {

    private static StandInServer server;

    private StandInSession() {
    }

    /**
     * The server, started on first use, with the app's STAGING environment pointed at it.
     */
    public static synchronized StandInServer server() throws IOException {
        if (server == null) {
            server = StandInServer.start();
        }
        System.setProperty("environment.STAGING.server", server.baseUrl());
        CustomApplication app = CustomApplication.getInstance();
        app.localStorageManager.saveInt("ENVIRONMENT", EnvironmentManager.ENV.STAGING.getIntValue());
        EnvironmentManager.setENV(EnvironmentManager.ENV.STAGING);
        return server;
    }

    /**
     * Stores a sign-in of the identifier as the token exchange stores it, so that the next start
     * of the launcher goes on signed in.
     */
    public static StandInServer.User signIn(String identifier) throws IOException {
        StandInServer.User user = server().signIn(identifier);
        LocalStorageManager storage = CustomApplication.getInstance().localStorageManager;
        SharedPreferences.Editor editor = storage.getSharePreferenceEditor();
        storage.saveString(editor, "Authorization", user.token);
        storage.saveString(editor, "askmo_user_id", user.id);
        storage.saveString(editor, "ndim_user_id", user.ndimUserId);
        storage.saveString(editor, "askmo_identifier", user.identifier);
        storage.saveString(editor, "askmo_identifier_type", user.identifierType);
        storage.saveInt(editor, "user-login-platform", UserAPIHandler.LOGIN_PLATFORM.EDM_PASSPORT_EMAIL.getIntValue());
        storage.saveBool(editor, "is-new-user", false);
        storage.apply(editor);
        return user;
    }
}
