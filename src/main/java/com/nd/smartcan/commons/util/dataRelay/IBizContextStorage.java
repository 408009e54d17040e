/*
 * Stores string values per context id and key, each with an int flag mask; the flag-based getValue
 * selects the entries that carry every requested bit.
 */
package com.nd.smartcan.commons.util.dataRelay;

import java.util.Map;

/**
 * 会话上下文的存储
 */
public interface IBizContextStorage {
    IBizContext getBizContext(String id);

    String getValue(String id, String key);

    /**
     * 含有 flag 全部标记位的数据，没有时返回 null
     */
    Map<String, String> getValue(String id, int flag);

    int getFlag(String id, String key);

    boolean insert(String id, String key, String value, int flag);

    boolean updateFlag(String id, String key, int flag);

    boolean delete(String id, String key);

    void close();
}
