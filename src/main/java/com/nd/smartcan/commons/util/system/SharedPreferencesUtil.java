/*
 * Wraps one private SharedPreferences file, named maf_shared_preferences unless another name is
 * given, with typed getters and setters. Each put opens its own editor and calls apply, so the
 * value is visible to later reads at once while the disk write happens in the background. Several
 * puts are not batched into one edit.
 */
package com.nd.smartcan.commons.util.system;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * SharedPreferences 读写
 */
public class SharedPreferencesUtil {
    private static final String DEFAULT_NAME = "maf_shared_preferences";
    private final SharedPreferences mSp;

    public SharedPreferencesUtil(Context context) {
        this(context, DEFAULT_NAME);
    }

    public SharedPreferencesUtil(Context context, String name) {
        // The application context is used, so the stored preferences object is not tied to the
        // lifecycle of the context passed in.
        mSp = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public Map<String, ?> getAll() {
        return mSp.getAll();
    }

    public String getString(String key) {
        // A missing key gives null.
        return mSp.getString(key, null);
    }

    public int getInt(String key, int defValue) {
        return mSp.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return mSp.getLong(key, defValue);
    }

    public void putString(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        mSp.edit().putLong(key, value).apply();
    }
}
