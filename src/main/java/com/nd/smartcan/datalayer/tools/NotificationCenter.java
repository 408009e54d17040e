/*
 * Keeps the actions registered under each name, in order. Posting copies that list under the lock
 * and runs the copy outside it.
 */
package com.nd.smartcan.datalayer.tools;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.interfaces.IActionInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Named notifications inside the process: postNotification runs every action registered under the
 * name, on the posting thread, with the posted data.
 */
public final class NotificationCenter {

    private static final NotificationCenter INSTANCE = new NotificationCenter();
    /**
     * Actions are never removed, and an action registered twice under one name runs twice.
     */
    private final Map<String, List<IActionInterface>> mObservers = new HashMap<>();

    private NotificationCenter() {
    }

    public static NotificationCenter instance() {
        return INSTANCE;
    }

    public synchronized void register(String name, IActionInterface action) {
        List<IActionInterface> actions = mObservers.get(name);
        if (actions == null) {
            actions = new ArrayList<>();
            mObservers.put(name, actions);
        }
        actions.add(action);
    }

    public void postNotification(String name, Object data) {
        List<IActionInterface> actions;
        synchronized (this) {
            List<IActionInterface> registered = mObservers.get(name);
            if (registered == null) {
                return;
            }
            // Because of the copy, an action can register more actions without a
            // ConcurrentModificationException, and the lock is free while actions run. Actions
            // added during a post run only from the next post.
            actions = new ArrayList<>(registered);
        }
        for (IActionInterface action : actions) {
            // A failing action is logged and the remaining ones still run.
            try {
                action.doAction(data);
            } catch (Exception e) {
                Logger.w(NotificationCenter.class, "notification " + name + ": " + e.getMessage());
            }
        }
    }
}
