/*
 * Wraps the private preference file "local_storage". The single-value saveInt and saveBool write
 * at once through their own editor. The overloads that take an editor only stage a change, which
 * stays unsaved until apply(editor) is called on that same editor. Reads take a default from the
 * caller, except getString, which returns KEY_NOT_FOUND.
 */
package com.edmodo.edmodostudy.manager.localStorage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value storage of the signed-in user's data and app settings. Values are written either one
 * at a time, or in a batch through an editor from getSharePreferenceEditor that apply() stores.
 */
public class LocalStorageManager {

    /**
     * What getString returns for a key that holds nothing.
     */
    public static final String KEY_NOT_FOUND = "KEY_NOT_FOUND";

    private static final String PREF_NAME = "local_storage";

    private final SharedPreferences mPreferences;

    public LocalStorageManager(Context context) {
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // Callers test for a missing key by comparing with KEY_NOT_FOUND, not with null.
        return mPreferences.getString(key, KEY_NOT_FOUND);
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public boolean getBool(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void saveInt(String key, int value) {
        // apply updates the in-memory values at once and writes the file in the background.
        mPreferences.edit().putInt(key, value).apply();
    }

    public void saveBool(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public SharedPreferences.Editor getSharePreferenceEditor() {
        // Each call gives a new editor, so every change in one batch must go to the same editor.
        return mPreferences.edit();
    }

    public void saveString(SharedPreferences.Editor editor, String key, String value) {
        editor.putString(key, value);
    }

    public void saveInt(SharedPreferences.Editor editor, String key, int value) {
        editor.putInt(key, value);
    }

    public void saveLong(SharedPreferences.Editor editor, String key, long value) {
        editor.putLong(key, value);
    }

    public void saveBool(SharedPreferences.Editor editor, String key, boolean value) {
        editor.putBoolean(key, value);
    }

    public void removeString(SharedPreferences.Editor editor, String key) {
        // remove works on a key of any type, so the four remove methods behave alike.
        editor.remove(key);
    }

    public void removeInt(SharedPreferences.Editor editor, String key) {
        editor.remove(key);
    }

    public void removeLong(SharedPreferences.Editor editor, String key) {
        editor.remove(key);
    }

    public void removeBool(SharedPreferences.Editor editor, String key) {
        editor.remove(key);
    }

    public void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
