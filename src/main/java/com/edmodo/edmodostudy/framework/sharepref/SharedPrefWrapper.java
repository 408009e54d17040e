/*
 * Implements SharedPref by passing each read straight to the wrapped SharedPreferences and doing
 * each write, removal or clear through a fresh editor that is applied at once, so the in-memory
 * values change immediately and the disk write happens asynchronously.
 */
package com.edmodo.edmodostudy.framework.sharepref;

import android.content.SharedPreferences;

import java.util.Set;

public class SharedPrefWrapper implements SharedPref {
    /**
     * Must be non-null; every method dereferences it without a check.
     */
    private SharedPreferences mBase;

    public SharedPrefWrapper(SharedPreferences base) {
        mBase = base;
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {

        return mBase.getBoolean(key, defValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {

        // Each put opens and applies its own editor, so writing several keys this way costs one
        // apply per key; getEditor lets a caller batch them into one.
        mBase.edit().putBoolean(key, value).apply();

    }

    @Override
    public int getInt(String key, int defValue) {

        return mBase.getInt(key, defValue);
    }

    @Override
    public void putInt(String key, int value) {

        mBase.edit().putInt(key, value).apply();

    }

    @Override
    public long getLong(String key, long defValue) {

        return mBase.getLong(key, defValue);
    }

    @Override
    public void putLong(String key, long value) {

        mBase.edit().putLong(key, value).apply();

    }

    @Override
    public String getString(String key, String defValue) {

        return mBase.getString(key, defValue);
    }

    @Override
    public void putString(String key, String value) {

        mBase.edit().putString(key, value).apply();

    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValue) {

        // The set comes straight from SharedPreferences, which requires callers not to modify it.
        return mBase.getStringSet(key, defValue);
    }

    @Override
    public void putStringSet(String key, Set<String> values) {

        mBase.edit().putStringSet(key, values).apply();

    }

    @Override
    public SharedPreferences.Editor getEditor() {
        return mBase.edit();
    }

    @Override
    public void remove(String key) {

        mBase.edit().remove(key).apply();

    }

    @Override
    public void clear() {

        mBase.edit().clear().apply();

    }
}
