package com.edmodo.edmodostudy.framework.utils;

import android.app.Application;

/**
 * Holds the Application for code that has no Context at hand.
 */
public class ApplicationUtils {

    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }
}
