/*
 * Keeps context data in nested hash maps, from id to key to a row that holds the value and its
 * flag as a decimal string. Every public method is synchronized on the instance, so the maps are
 * only touched under that lock. rows(id, create) is the shared lookup, and only insert asks it to
 * create an id's map.
 */
package com.nd.smartcan.commons.util.dataRelay;

import java.util.HashMap;
import java.util.Map;

/**
 * 内存中的会话上下文存储
 */
final class MemoryBizContextStorage implements IBizContextStorage {
    /**
     * Each row is {value, flag as text}; every reader below relies on index 0 being the value and
     * index 1 the flag.
     */
    private final Map<String, Map<String, String[]>> mData = new HashMap<String, Map<String, String[]>>();

    private Map<String, String[]> rows(String id, boolean create) {
        Map<String, String[]> rows = mData.get(id);
        if (rows == null && create) {
            rows = new HashMap<String, String[]>();
            mData.put(id, rows);
        }
        return rows;
    }

    private String[] row(String id, String key) {
        Map<String, String[]> rows = rows(id, false);
        return rows == null ? null : rows.get(key);
    }

    @Override
    public synchronized IBizContext getBizContext(String id) {
        Map<String, String[]> rows = rows(id, false);
        // An id that has no map, or whose rows were all deleted, yields null rather than an empty
        // context.
        return rows == null || rows.isEmpty() ? null : new BizContext(this, id);
    }

    @Override
    public synchronized String getValue(String id, String key) {
        String[] row = row(id, key);
        return row == null ? null : row[0];
    }

    @Override
    public synchronized Map<String, String> getValue(String id, int flag) {
        Map<String, String[]> rows = rows(id, false);
        Map<String, String> result = new HashMap<String, String>();
        if (rows != null) {
            for (Map.Entry<String, String[]> entry : rows.entrySet()) {
                // The stored flag text is parsed back to an int for each row; for example, a row
                // stored with flag 1 matches a request for 1 or 0, but not for 3.
                if (BizUtils.getAndFlag(Integer.parseInt(entry.getValue()[1]), flag)) {
                    result.put(entry.getKey(), entry.getValue()[0]);
                }
            }
        }
        // No matching row gives null, never an empty map.
        return result.isEmpty() ? null : result;
    }

    @Override
    public synchronized int getFlag(String id, String key) {
        String[] row = row(id, key);
        // A missing id or key reports DEFAULT (0), which callers cannot tell apart from a row
        // stored with flag 0.
        return row == null ? BizConstant.BizFlag.DEFAULT.getFlagValue() : Integer.parseInt(row[1]);
    }

    @Override
    public synchronized boolean insert(String id, String key, String value, int flag) {
        // Putting the same key again replaces the earlier value and flag, and the method returns
        // true in every case.
        rows(id, true).put(key, new String[]{value, String.valueOf(flag)});
        return true;
    }

    @Override
    public synchronized boolean updateFlag(String id, String key, int flag) {
        String[] row = row(id, key);
        if (row == null) {
            return false;
        }
        // The array is changed in place, so the value at index 0 is kept.
        row[1] = String.valueOf(flag);
        return true;
    }

    @Override
    public synchronized boolean delete(String id, String key) {
        Map<String, String[]> rows = rows(id, false);
        // The id's map stays behind even when it becomes empty, which getBizContext handles
        // through its isEmpty check.
        return rows != null && rows.remove(key) != null;
    }

    @Override
    public synchronized void close() {
        mData.clear();
    }
}
