/*
 * Builds a SharedPrefWrapper over a private preference file named by one of two constants, using
 * the Application held by ApplicationUtils.
 */
package com.edmodo.edmodostudy.manager.localStorage;

import android.content.Context;

import com.edmodo.edmodostudy.framework.sharepref.SharedPref;
import com.edmodo.edmodostudy.framework.sharepref.SharedPrefWrapper;
import com.edmodo.edmodostudy.framework.utils.ApplicationUtils;

/**
 * Two preference files: the global one outlives a logout, the user one is cleared by it.
 */
public class SharedPrefManager {

    private static final String GLOBAL_PREF_NAME = "global_pref";
    private static final String USER_PREF_NAME = "user_pref";

    public static SharedPref getGlobalPref() {
        return get(GLOBAL_PREF_NAME);
    }

    public static SharedPref getUserPref() {
        return get(USER_PREF_NAME);
    }

    private static SharedPref get(String name) {
        // A new wrapper is made on every call, and ApplicationUtils.init must have run before
        // this.
        return new SharedPrefWrapper(ApplicationUtils.getApplication()
                .getSharedPreferences(name, Context.MODE_PRIVATE));
    }
}
