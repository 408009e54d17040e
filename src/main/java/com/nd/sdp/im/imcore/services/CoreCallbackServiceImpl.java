/*
 * Routes listener registrations to per-type listener sets. Each set is created once with the
 * eagerly built singleton and stored in callbackSets under its listener interface. addCallback and
 * removeCallback find the set by walking the callback's class hierarchy, while the typed getters
 * hand the same sets to the code that dispatches events. The host-info callback is fetched once at
 * construction and kept apart from the map.
 */
package com.nd.sdp.im.imcore.services;

import com.nd.sdp.im.imcore.callback.ICommonCallback;
import com.nd.sdp.im.imcore.callback.IGetHostInfoCallback;
import com.nd.sdp.im.imcore.callback.OnConnectStatusChangedListener;
import com.nd.sdp.im.imcore.callback.OnCoreErrorListener;
import com.nd.sdp.im.imcore.callback.OnDetectBeKilledListener;
import com.nd.sdp.im.imcore.callback.OnLoginStatusChangedListener;
import com.nd.sdp.im.imcore.callback.OnMessageFlagUpdatedListener;
import com.nd.sdp.im.imcore.callback.OnMessageReadListener;
import com.nd.sdp.im.imcore.callback.OnMessageRecallListener;
import com.nd.sdp.im.imcore.callback.OnMessageReceivedListener;
import com.nd.sdp.im.imcore.callback.OnMessageSendListener;
import com.nd.sdp.im.imcore.callback.OnQuerySelfLoginDetailListener;
import com.nd.sdp.im.imcore.callback.OnQueryUserOnlineInfoListener;
import com.nd.sdp.im.imcore.callback.callBackManager.BaseCallBackSet;
import com.nd.sdp.im.imcore.callback.callBackManager.GetHostInfoSet;
import com.nd.sdp.im.imcore.callback.callBackManager.OnConnectStatusChangedListenerSet;
import com.nd.sdp.im.imcore.callback.callBackManager.OnCoreErrorListenerSet;
import com.nd.sdp.im.imcore.callback.callBackManager.OnDetectBeKilledListenerSet;
import com.nd.sdp.im.imcore.callback.callBackManager.OnLoginStatusChangedListenerSet;
import com.nd.sdp.im.imcore.callback.callBackManager.OnMessageFlagUpdatedListenerSet;
import com.nd.sdp.im.imcore.callback.callBackManager.OnMessageReadListenerSet;
import com.nd.sdp.im.imcore.callback.callBackManager.OnMessageRecalledListenerSet;
import com.nd.sdp.im.imcore.callback.callBackManager.OnMessageReceivedListenerSet;
import com.nd.sdp.im.imcore.callback.callBackManager.OnMessageSendListenerSet;
import com.nd.sdp.im.imcore.callback.callBackManager.OnQuerySelfLoginDetailListenerSet;
import com.nd.sdp.im.imcore.callback.callBackManager.OnQueryUserOnlineInfoListenerSet;

import java.util.HashMap;
import java.util.Map;

/**
 * CoreCallback 服务
 */
public class CoreCallbackServiceImpl implements CoreCallbackService {
    /**
     * Built during class initialization, so the sets exist before the first getInstance call and
     * are never recreated.
     */
    private static CoreCallbackServiceImpl instance = new CoreCallbackServiceImpl();
    /**
     * Keys are listener interfaces, and findCallbackSet matches them against the interfaces a
     * class declares directly. Values are the same objects the typed fields and getters expose, so
     * adding through the map and reading through a getter touch one set.
     */
    private Map<Class<? extends ICommonCallback>, BaseCallBackSet> callbackSets = new HashMap<>();

    private OnMessageRecalledListenerSet recalledListenerSet = new OnMessageRecalledListenerSet();
    private OnMessageReadListenerSet readListenerSet = new OnMessageReadListenerSet();
    private OnMessageSendListenerSet sendListenerSet = new OnMessageSendListenerSet();
    private OnConnectStatusChangedListenerSet statusChangedListenerSet = new OnConnectStatusChangedListenerSet();
    private OnLoginStatusChangedListenerSet loginStatusListenerSet = new OnLoginStatusChangedListenerSet();
    private OnQueryUserOnlineInfoListenerSet onlineInfoListenerSet = new OnQueryUserOnlineInfoListenerSet();
    private OnQuerySelfLoginDetailListenerSet loginDetailListenerSet = new OnQuerySelfLoginDetailListenerSet();
    private OnCoreErrorListenerSet errorListenerSet = new OnCoreErrorListenerSet();
    private OnMessageReceivedListenerSet receivedListenerSet = new OnMessageReceivedListenerSet();
    private OnMessageFlagUpdatedListenerSet flagUpdatedListenerSet = new OnMessageFlagUpdatedListenerSet();
    private OnDetectBeKilledListenerSet detectBeKilledListenerSet = new OnDetectBeKilledListenerSet();
    private IGetHostInfoCallback hostInfoCallback;



    private CoreCallbackServiceImpl() {
        callbackSets.put(OnMessageReadListener.class, readListenerSet);
        callbackSets.put(OnMessageRecallListener.class, recalledListenerSet);
        callbackSets.put(OnMessageReceivedListener.class, receivedListenerSet);
        callbackSets.put(OnMessageSendListener.class, sendListenerSet);
        callbackSets.put(OnConnectStatusChangedListener.class, statusChangedListenerSet);
        callbackSets.put(OnLoginStatusChangedListener.class, loginStatusListenerSet);
        callbackSets.put(OnQueryUserOnlineInfoListener.class, onlineInfoListenerSet);
        callbackSets.put(OnQuerySelfLoginDetailListener.class, loginDetailListenerSet);
        callbackSets.put(OnDetectBeKilledListener.class, detectBeKilledListenerSet);
        callbackSets.put(OnCoreErrorListener.class, errorListenerSet);
        // IGetHostInfoCallback has no entry in callbackSets, so addCallback never routes to it.
        // This is the only assignment of the field, so if get() returns null here,
        // getHostInfoCallback throws on every call.
        hostInfoCallback = new GetHostInfoSet().get();
        callbackSets.put(OnMessageFlagUpdatedListener.class, flagUpdatedListenerSet);
    }

    public static CoreCallbackServiceImpl getInstance() {
        return instance;
    }

    /**
     * Checks the class's own declared interfaces in declaration order and returns the first one
     * that has a set. It then repeats on the superclass and ends with null once getSuperclass runs
     * past Object. Interfaces reached only through another interface are not checked, so a class
     * implementing a sub-interface of a listener finds no set. Example: a class implementing
     * Runnable and OnCoreErrorListener skips Runnable, which has no entry, and gets
     * errorListenerSet. A class implementing two listener interfaces is matched only to the first
     * one it declares.
     */
    private BaseCallBackSet findCallbackSet(Class<?> clazz) {
        if (clazz == null) {
            return null;
        }

        for (Class<?> inter : clazz.getInterfaces()) {
            BaseCallBackSet set = callbackSets.get(inter);
            if (set != null) {
                return set;
            }
        }

        return findCallbackSet(clazz.getSuperclass());
    }

    public OnMessageReceivedListenerSet getReceivedListenerSet() {
        return receivedListenerSet;
    }

    public OnMessageRecalledListenerSet getRecallResultListenerSet() {
        return recalledListenerSet;
    }

    public OnMessageReadListenerSet getReadListenerSet() {
        return readListenerSet;
    }

    public OnMessageSendListenerSet getSendResultListenerSet() {
        return sendListenerSet;
    }

    public OnConnectStatusChangedListenerSet getStatusChangedListenerSet() {
        return statusChangedListenerSet;
    }

    public OnLoginStatusChangedListenerSet getLoginStatusChangedListenerSet() {
        return loginStatusListenerSet;
    }

    public OnQueryUserOnlineInfoListenerSet getOnlineInfoListenerSet() {
        return onlineInfoListenerSet;
    }

    public OnQuerySelfLoginDetailListenerSet getLoginDetailListenerSet() {
        return loginDetailListenerSet;
    }

    public OnDetectBeKilledListenerSet getOnDetectBeKilledListenerSet() {
        return detectBeKilledListenerSet;
    }

    public OnMessageFlagUpdatedListenerSet getFlagUpdatedListenerSet() {
        return flagUpdatedListenerSet;
    }

    /**
     * Throws instead of returning null, so callers fail where they use the callback when
     * construction left the field null.
     */
    public IGetHostInfoCallback getHostInfoCallback() {
        if (hostInfoCallback == null) {
            throw new RuntimeException("please declare a IGetHostInfoCallback implement by provider");
        }
        return hostInfoCallback;
    }

    public OnCoreErrorListenerSet getErrorListenerSet() {
        return errorListenerSet;
    }

    @Override
    public <T extends ICommonCallback> void addCallback(T callback) {
        // Null callbacks are ignored silently, and so are callbacks whose class matches no
        // registered interface.
        if (callback == null) {
            return;
        }

        BaseCallBackSet set = findCallbackSet(callback.getClass());
        if (set != null) {
            set.add(callback);
        }
    }


    @Override
    public <T extends ICommonCallback> void removeCallback(T callback) {
        if (callback == null) {
            return;
        }

        // Uses the same lookup as addCallback, so removal reaches the set the callback was added
        // to; a class that matches no interface is a no-op.
        BaseCallBackSet set = findCallbackSet(callback.getClass());
        if (set != null) {
            set.remove(callback);
        }
    }
}
