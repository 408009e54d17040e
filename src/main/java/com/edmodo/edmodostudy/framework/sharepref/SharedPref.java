/*
 * Typed facade over SharedPreferences; the one-argument getters are defaults that forward to the
 * two-argument form with fixed fallbacks, so implementations supply only the key-and-default
 * reads, the writes, removal and clearing.
 */
package com.edmodo.edmodostudy.framework.sharepref;

import android.content.SharedPreferences;

import java.util.Set;

/**
 * 对 {@link SharedPreferences} 读写的统一封装, 写入操作均通过 apply 提交.
 */
public interface SharedPref {

    /**
     * 获取默认值
     */
    default boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    default int getInt(String key) {
        return getInt(key, 0);
    }

    default long getLong(String key) {
        return getLong(key, 0);
    }

    default String getString(String key) {
        return getString(key, "");
    }

    default Set<String> getStringSet(String key) {
        // Unlike the other shortcuts this one falls back to null, so callers must handle a missing
        // set.
        return getStringSet(key, null);
    }

    boolean getBoolean(String key, boolean defValue);

    void putBoolean(String key, boolean value);

    int getInt(String key, int defValue);

    void putInt(String key, int value);

    long getLong(String key, long defValue);

    void putLong(String key, long value);

    String getString(String key, String defValue);

    void putString(String key, String value);

    Set<String> getStringSet(String key, Set<String> defValue);

    void putStringSet(String key, Set<String> value);

    /**
     * Gives a raw editor for batching several changes; nothing is saved until the caller applies
     * or commits it.
     */
    SharedPreferences.Editor getEditor();

    void remove(String key);

    void clear();
}
