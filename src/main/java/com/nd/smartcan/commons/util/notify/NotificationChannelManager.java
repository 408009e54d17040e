/*
 * Keeps one process-wide registry of notification-channel observers, keyed by the id each observer
 * reports from getChannelId. addObserver, deleteObserver and deleteAll change the registry, and
 * notifyObservers asks every registered observer to recreate its channel with the given Context.
 * The map is a synchronized wrapper, so single calls are thread-safe, and notifyObservers copies
 * it under its lock before making callbacks. Failures inside these methods are logged and not
 * thrown, so callers learn of them only through false or through missing effects.
 */
package com.nd.smartcan.commons.util.notify;

import android.content.Context;

import com.nd.smartcan.commons.util.logger.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 通知通道广播（观察者模式）
 */

public class NotificationChannelManager {
    private final static String TAG = NotificationChannelManager.class.getSimpleName();

    /**
     * Volatile is what makes the double-checked locking in getInstance work: without it another
     * thread could see a non-null but not yet fully constructed instance.
     */
    private volatile static NotificationChannelManager instance;

    /**
     * Each single call on this wrapper is locked, but iterating over it needs a synchronized block
     * on the map itself, as notifyObservers does.
     */
    private final Map<String, ICreateNotificationChannel> createNotificationChannelMap = Collections
            .synchronizedMap(new HashMap<String, ICreateNotificationChannel>());

    /**
     * 得到实例
     * @return
     */
    public static NotificationChannelManager getInstance() {
        if (null == instance) {
            synchronized (NotificationChannelManager.class) {
                if (null == instance) {
                    instance = new NotificationChannelManager();
                }
            }
        }
        return instance;
    }

    /**
     * 添加
     * @param oCreateNotificationChannel
     * @return
     */
    public boolean addObserver(ICreateNotificationChannel oCreateNotificationChannel) {
        if (null == oCreateNotificationChannel) {
            return false;
        }
        try {
            // The id is read once, so an observer registered here is found later only under the id
            // it returned at this moment.
            String channelId = oCreateNotificationChannel
                    .getChannelId();
            if (null == channelId) {
                return false;
            }
            // A second observer with the same id replaces the first, and the method still returns
            // true.
            createNotificationChannelMap.put(channelId, oCreateNotificationChannel);
            return true;
        } catch (Exception e) {
            Logger.w(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * 根据ChannelId删除单个
     * @param channelId
     * @return
     */
    public boolean deleteObserver(String channelId) {
        try {
            // A null id is never stored, because addObserver rejects it, so a null argument takes
            // this branch and returns false.
            if (!createNotificationChannelMap.containsKey(channelId)) {
                Logger.w(TAG, channelId + "未注入");
                return false;
            } else {
                createNotificationChannelMap.remove(channelId);
                return true;
            }
        } catch (Exception e) {
            Logger.w(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * 删除全部
     */
    public void deleteAll() {
        try {
            createNotificationChannelMap.clear();
        } catch (Exception e) {
            Logger.w(TAG, e.getMessage());
        }
    }

    /**
     * 返回全部创建通知通道Map
     * @return
     */
    public Map<String, ICreateNotificationChannel>
    getCreateNotificationChannelMap() {
        // This is the live synchronized map, not a copy, so changes through it affect the registry
        // and callers that iterate it must lock on it.
        return createNotificationChannelMap;
    }


    /**
     * 通知观察者全部重新创建
     *
     * @param context
     */
    public void notifyObservers(Context context) {
        try {
            Map<String, ICreateNotificationChannel> snapshot;
            synchronized (createNotificationChannelMap) {
                // The copy is taken under the map's lock, and the callbacks run outside it, so an
                // observer can add or remove entries during notification without a
                // ConcurrentModificationException.
                snapshot = new HashMap<String, ICreateNotificationChannel>(createNotificationChannelMap);
            }
            Iterator<String> iterator = snapshot.keySet().iterator();
            while (iterator.hasNext()) {
                String channelId = iterator.next();
                ICreateNotificationChannel createNotificationChannel =
                        createNotificationChannelMap.get(channelId);
                if (null != createNotificationChannel) {
                    createNotificationChannel.recreateNotificationChannel(context);
                }
            }
        } catch (Exception e) {
            // An exception from one observer ends the loop, so the observers after it are not
            // notified on this call.
            Logger.w(TAG, e.getMessage());
        }
    }
}
