/*
 * Names shared by the data-collection code for its storage and its worker thread.
 */
package com.nd.android.smartcan.datacollection.help;

/**
 * 数据采集的常量
 */
public final class EventConstant {
    /** 数据采集的存储名 */
    public static final String NAME_DATA_COLLECTION = "data_collection";
    /** 数据采集线程名 */
    public static final String NAME_DATA_COLLECTION_THREAD = "data_collection_thread";

    private EventConstant() {
    }
}
