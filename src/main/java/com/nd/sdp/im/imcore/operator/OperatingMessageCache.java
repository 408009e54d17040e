/*
 * Holds messages keyed by local message ID in a single enum instance shared by all message
 * actions. Actions add entries before calling the core layer, and each entry is taken out once by
 * ID. A ConcurrentHashMap backs it, so adds and lookups from different threads need no extra
 * locking.
 */
package com.nd.sdp.im.imcore.operator;

import com.nd.sdp.im.imcore.message.ISendMessage;
import com.nd.sdp.im.transportlayer.Utils.TransportExceptionReporter;

import java.util.concurrent.ConcurrentHashMap;

public enum OperatingMessageCache {
    instance;

    private ConcurrentHashMap<String, ISendMessage> messages = new ConcurrentHashMap<>();

    public void addCache(ISendMessage msg) {
        if (msg != null) {
            try {
                // A message with the same local ID replaces the earlier one. A null ID makes
                // ConcurrentHashMap throw a NullPointerException, which is caught and reported
                // rather than thrown.
                messages.put(msg.getLocalMsgID(), msg);
            } catch (Exception e) {
                e.printStackTrace();
                TransportExceptionReporter.reportException("CODE_CACHE_ERROR", msg != null ? msg.getClass().getName() : "CODE_CACHE_ERROR", e);
            }
        }
    }


    /**
     * Lookup removes the entry, so a second call with the same ID returns null. A null ID returns
     * null without touching the map.
     */
    public ISendMessage getCacheMessage(String pid) {
        if (pid == null) return null;
        try {
            ISendMessage message = messages.get(pid);
            if (message != null) {
                messages.remove(pid);
            }
            return message;
        } catch (Exception e) {
            e.printStackTrace();
            TransportExceptionReporter.reportException("CODE_CACHE_ERROR", "pid == " + pid, e);
        }
        return null;
    }

    public void clear() {
        messages.clear();
    }
}
