/*
 * Static typed get and save helpers over the private SharedPreferences file
 * "transportLayer_common_config", which is opened from the given context on every call. A null or
 * empty key is a no-op everywhere: saves return without writing, and reads return a fallback.
 */
package com.nd.sdp.im.transportlayer.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class TransportCommonSharedPrefUtils {
    public static final String CONFIG_NAME = "transportLayer_common_config";

    public static void saveString(Context context, String key, String value) {
        if (TextUtils.isEmpty(key)) return;
        // commit writes synchronously, so the value is stored before the method returns; a null
        // context throws before any write.
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static void saveLong(Context context, String key, long value) {
        if (TextUtils.isEmpty(key)) return;
        getPreferences(context).edit().putLong(key, value).commit();
    }

    public static void saveInt(Context context, String key, int value) {
        if (TextUtils.isEmpty(key)) return;
        getPreferences(context).edit().putInt(key, value).commit();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        if (TextUtils.isEmpty(key)) return;
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static String getString(Context context, String key) {
        if (TextUtils.isEmpty(key)) return "";
        return getPreferences(context).getString(key, "");
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // For an empty key this returns false even when defValue is true, whereas getLong with a
        // default and getInt return defValue.
        if (TextUtils.isEmpty(key)) return false;
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static long getLong(Context context, String key) {
        // Returns 0 both for an empty key and for a key never saved, so callers cannot tell the
        // two apart.
        if (TextUtils.isEmpty(key)) return 0L;
        return getPreferences(context).getLong(key, 0);
    }

    public static long getLong(Context context, String key, long defValue) {
        if (TextUtils.isEmpty(key)) return defValue;
        return getPreferences(context).getLong(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        if (TextUtils.isEmpty(key)) return defValue;
        return getPreferences(context).getInt(key, defValue);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
    }
}
