/*
 * Declares typed reads of a data item by key, each with a caller-supplied default, plus a raw
 * object read.
 */
package com.nd.smartcan.core.restful;

/**
 * 结果数据项
 */
public interface IDataItem {
    boolean getBoolean(String key, boolean defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    double getDouble(String key, double defaultValue);

    String getString(String key, String defaultValue);

    Object getObject(String key);
}
