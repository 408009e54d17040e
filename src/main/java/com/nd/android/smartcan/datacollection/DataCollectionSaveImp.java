/*
 * Persists a batch of collected events handed over by the collection thread's buffer, routing them
 * to the EventSave objects registered in DataCollectionHandler. With no keyed savers, the whole
 * deque goes to the unkeyed saver. Otherwise events are grouped by trace name in defaultDequeMap,
 * which lives across calls, and each group is saved by its keyed saver or, failing that, by the
 * unkeyed one.
 */
package com.nd.android.smartcan.datacollection;

import android.content.Context;
import android.util.Log;

import com.nd.android.smartcan.datacollection.help.EventInfo;
import com.nd.smartcan.commons.util.looperThread.outInterface.IBuffer;
import com.nd.smartcan.commons.util.looperThread.outInterface.IDataSave;

import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class DataCollectionSaveImp implements IDataSave {
    private static String TAG = DataCollectionSaveImp.class.getSimpleName();
    private HashMap<String, Deque<EventInfo>> defaultDequeMap = new HashMap<String, Deque<EventInfo>>();
    private String defaultKey = "defaultKey";

    @Override
    public boolean saveLog(IBuffer originalBuff) {
        boolean bSave = false;
        EventSave eventSave = DataCollectionHandler.getEventSave();

        // Anything that is not a Deque is treated as no data and yields false.
        Object originalStorage = originalBuff.getOriginalStorage();
        Deque<EventInfo> data = null;
        if (originalStorage != null && originalStorage instanceof Deque) {
            data = (Deque<EventInfo>) originalStorage;
        }
        if (data != null && !data.isEmpty()) {
            if (DataCollectionHandler.isMulSaveNull()) {
                if (eventSave != null) {
                    eventSave.save(data);
                } else {
                    Log.w(TAG, "mEventSave is null");
                }
                // Returns true even when no saver exists; on this path the deque is handed over as
                // is and is not cleared here.
                bSave = true;
            } else {
                for (EventInfo eventInfo : data) {
                    if (eventInfo != null) {
                        String key = eventInfo.getTraceName();
                        if (DataCollectionHandler.getEventSave(key) == null) {
                            // Events whose trace name has no keyed saver are pooled under
                            // defaultKey. For example, with only "a" registered, events traced
                            // "a", "b" and "c" form groups "a" and defaultKey, and the latter
                            // falls back to the unkeyed saver unless a saver is registered under
                            // that key.
                            key = defaultKey;
                        }
                        Deque<EventInfo> sortdata = defaultDequeMap.get(key);
                        if (sortdata == null ) {
                            sortdata = new LinkedList<EventInfo>();
                            defaultDequeMap.put(key, sortdata);
                        }
                        sortdata.add(eventInfo);
                    }
                }
                // Every non-null event has been copied into a group, so the buffer's deque is
                // emptied; null entries are discarded with it.
                data.clear();

                Set<String> keyset = defaultDequeMap.keySet();
                for (String key : keyset) {
                    EventSave save = DataCollectionHandler.getEventSave(key);
                    if (save == null) {
                        save = eventSave;
                    }
                    if (save != null) {
                        try {
                            // A group is cleared only after a successful save. After an exception
                            // its events stay in defaultDequeMap and are sent again with the next
                            // batch. With no saver at all the group is dropped. Groups that stay
                            // empty remain in the map.
                            save.save(defaultDequeMap.get(key));
                            defaultDequeMap.get(key).clear();
                        } catch (Exception e) {
                            Log.w(TAG, "APF" + e.getMessage());
                        }
                    } else {
                        Log.w(TAG, "mEventSave is null");
                        defaultDequeMap.get(key).clear();
                    }
                }
                bSave = true;
            }
        }
        return bSave;
    }

    @Override
    public void setConfigParam(Context context, int storageVersioning, int cacheSize, String storageName,
                               String storagePath, Map dataMap) {

    }

    @Override
    public String getName() {
        return null;
    }
}
