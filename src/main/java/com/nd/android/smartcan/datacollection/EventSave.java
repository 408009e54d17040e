/*
 * Callback that receives a batch of buffered events to persist or upload.
 */
package com.nd.android.smartcan.datacollection;

import com.nd.android.smartcan.datacollection.help.EventInfo;

import java.util.Deque;

/**
 * 采集事件的保存（上传），由业务通过 DataCollectionHandler 登记
 */
public interface EventSave {
    void save(Deque<EventInfo> events);
}
