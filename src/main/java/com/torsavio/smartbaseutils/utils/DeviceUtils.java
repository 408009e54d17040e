package com.torsavio.smartbaseutils.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DeviceUtils {

    private static final String PREF_NAME = "smartbaseutils_device";
    private static final String KEY_UUID = "device_uuid";

    /**
     * An id of this device. With useAndroidId it is derived from the system's ANDROID_ID;
     * otherwise it is a random UUID made once and kept in the app's preferences.
     */
    public static String getDeviceUUID(Context context, boolean useAndroidId) {
        if (useAndroidId) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId)) {
                return UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
            }
        }
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
