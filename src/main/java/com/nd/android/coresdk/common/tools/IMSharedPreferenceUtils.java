/*
 * Stores and reads simple settings in a private SharedPreferences file whose name is CONFIG_NAME
 * followed by the current uri from IMSDKGlobalVariable, so each uri gets its own file. An empty or
 * null key is ignored on save and returns the default on read. Every call resolves the file again,
 * so values follow a change of the current uri.
 */
package com.nd.android.coresdk.common.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nd.android.coresdk.common.IMSDKGlobalVariable;

public class IMSharedPreferenceUtils {
    public static final String CONFIG_NAME = "im_sdk_config_";

    public static void saveString(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // commit() writes to disk synchronously on the calling thread before returning.
        getConfigPreferences().edit().putString(key, value).commit();
    }

    public static void saveLong(String key, long value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        getConfigPreferences().edit().putLong(key, value).commit();
    }

    public static void saveInt(String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        getConfigPreferences().edit().putInt(key, value).commit();
    }

    public static String getString(String key) {
        if (TextUtils.isEmpty(key)) {
            // An empty key returns "", the same value as a key that was never saved, so callers
            // cannot tell the two apart.
            return "";
        }
        return getConfigPreferences().getString(key, "");
    }

    public static long getLong(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        return getConfigPreferences().getLong(key, 0);
    }

    public static long getLong(String key, long defaultVal) {
        if (TextUtils.isEmpty(key)) {
            return defaultVal;
        }
        return getConfigPreferences().getLong(key, defaultVal);
    }

    public static int getInt(String key, int defaultVal) {
        if (TextUtils.isEmpty(key)) {
            return defaultVal;
        }
        return getConfigPreferences().getInt(key, defaultVal);
    }

    private static SharedPreferences getConfigPreferences() {
        String uri = IMSDKGlobalVariable.getCurrentUri();
        // IMSDKGlobalVariable must already hold a context; a null uri is concatenated as the text
        // "null" into the file name.
        return IMSDKGlobalVariable.getContext().getSharedPreferences(CONFIG_NAME + uri, Context.MODE_PRIVATE);
    }

}
