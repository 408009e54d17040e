/*
 * Static entry point that holds the process-wide IM session state and drives the core SDK
 * connection. The app calls applicationInit with a context and HTTP proxy, addAppConfig with an
 * AppConfig, and login with the user credentials and auth listener. start then rechecks all three
 * and starts the connection only while it is Disconnected. destroy stops the connection and clears
 * every static field, so start fails until setup is repeated. The other members fetch or create
 * conversations, send messages and expose the stored state to classes such as AppConfigCreatorImpl
 * and GlobalMessageObserver.
 */
package com.nd.sdp.im.saturn;

import android.content.Context;
import android.text.TextUtils;

import com.nd.android.coresdk.CoreSdkImpl;
import com.nd.android.coresdk.common.ICommonObserver;
import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.common.tools.ChatLog;
import com.nd.android.coresdk.conversation.ConversationManager;
import com.nd.android.coresdk.conversation.interfaces.IIMConversation;
import com.nd.android.coresdk.message.messageCreator.IMessageBuilderFactory;
import com.nd.android.coresdk.p2PEntityGroup.ConversationInfo;
import com.nd.android.coresdk.p2PEntityGroup.IMCoreApiCom;
import com.nd.sdp.android.proxylayer.ProxyException;
import com.nd.sdp.android.proxylayer.httpProxy.IHttpDaoProxy;
import com.nd.sdp.android.proxylayer.ucProxy.IUCProxy;
import com.nd.sdp.android.proxylayer.ucProxy.IUser;
import com.nd.sdp.im.imcore.IMCore;
import com.nd.sdp.im.imcore.message.ISendMessage;
import com.nd.sdp.im.saturn.spiimpl.config.AppConfig;
import com.nd.sdp.im.transportlayer.enumConst.IMConnectionLayerStatus;

import rx.Observable;
import rx.Subscriber;

/**
 * Saturn IM 入口
 */

public class SaturnIM {
    public static final String TAG = "SaturnIM";
    private static IHttpDaoProxy iHttpDaoProxy;
    private static Context context;
    private static IUser currentUser;
    private static SyncServerTimeListener syncServerTimeListener;
    /**
     * Both login strings must be non-empty when stored; start checks them again because destroy
     * sets them back to null.
     */
    private static String currentLoginInfo;
    private static String currentLoginAuth;
    private static IUCProxy.OnAuthListener authListener;
    /**
     * Written by addGlobalMessageObserver with no null check and cleared by destroy.
     */
    private static ICommonObserver globalMessageObserver;

    /**
     * Must run before start, whose checkProxy fails while iHttpDaoProxy is null. If either
     * argument is null it throws before any field changes, so a failed call keeps the earlier
     * values.
     */
    public static void applicationInit(Context context1, IHttpDaoProxy iHttpDaoProxy1) {
        if (context1 == null || iHttpDaoProxy1 == null) {
            throw new IllegalArgumentException("SaturnIM applicationInit error");
        }
        context = context1;
        iHttpDaoProxy = iHttpDaoProxy1;
    }

    private static AppConfig config;

    /**
     * Validation runs before assignment, so a rejected config (null, or missing a required key)
     * leaves the previous config in place.
     */
    public static void addAppConfig(AppConfig config1) throws Throwable {
        checkConfig(config1);
        config = config1;
    }

    public static IHttpDaoProxy getHttpFramework() {
        return iHttpDaoProxy;
    }

    /**
     * Checks all four arguments before storing any of them, then logs the user's URI. It only
     * records the session; nothing connects until start.
     */
    public static void login(IUser user, String loginInfo, String loginAuth, IUCProxy.OnAuthListener onAuthListener) throws Throwable {
        checkLogin(user, loginInfo, loginAuth, onAuthListener);
        ChatLog.w(TAG, "login user = " + user.getUri());
        currentUser = user;
        currentLoginInfo = loginInfo;
        currentLoginAuth = loginAuth;
        authListener = onAuthListener;
    }

    //获取个会话
    public static IIMConversation getConversation(String cid, int conversationType) {
        IIMConversation conversation = CoreSdkImpl.getConversationService().getConversationByUri(cid, conversationType);
        if (null == conversation) {
            conversation = CoreSdkImpl.getConversationService().createConversation("", cid, conversationType);
        }
        return conversation;
    }

    /**
     * Cold Observable: nothing runs until subscription, and each subscriber repeats the lookup.
     * When no cached conversation exists, server info decides how to create one: type 0 passes the
     * member field and type 1 passes the group id as a string. Any other type leaves the
     * conversation null, so the subscriber gets an error.
     */
    public static Observable<IIMConversation> getConversation(String cid) {
        return Observable.create(new Observable.OnSubscribe<IIMConversation>() {
            @Override
            public void call(Subscriber<? super IIMConversation> subscriber) {
                IIMConversation conversation = CoreSdkImpl.getConversationService().getConversation(cid);
                if (conversation == null) {
                    ConversationInfo info = null;
                    // A ProxyException from the server fetch ends the stream with that exception,
                    // and no conversation is created.
                    try {
                        info = IMCoreApiCom.getConversationInfoWithException(cid);
                    } catch (ProxyException e1) {
                        subscriber.onError(e1);
                        return;
                    }
                    if (info.getConv_type() == 0) {
                        conversation = Instance.get(ConversationManager.class).createConversation(cid, info.getMember(), 0);
                    } else if (info.getConv_type() == 1) {
                        conversation = Instance.get(ConversationManager.class).createConversation(cid, String.valueOf(info.getGid()), 1);
                    }
                }

                if (conversation != null) {
                    subscriber.onNext(conversation);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new Exception("conversation is null"));
                }
            }
        });
    }

    /**
     * The checks run in the order config, login, proxy, so the first missing piece is the one
     * reported. The status is read through IMCore while the start goes through CoreSdkImpl. A call
     * made while connecting or already connected does nothing.
     */
    public static void start() throws Throwable {
        checkConfig(config);
        checkLogin(currentUser, currentLoginInfo, currentLoginAuth, authListener);
        checkProxy();
        if (IMCore.instance.getConnectService().getConnectionStatus() == IMConnectionLayerStatus.Disconnected) {
            CoreSdkImpl.getConnectService().startIM();
        }
    }

    /**
     * Replaces any earlier observer; passing null stops forwarding.
     */
    public static void addGlobalMessageObserver(ICommonObserver messageObserver){
        globalMessageObserver = messageObserver;
    }
    /**
     * Calls stopIM only when the status is not Disconnected, so calling this repeatedly has no
     * further effect.
     */
    public static void stop() {
        if (IMCore.instance.getConnectService().getConnectionStatus() != IMConnectionLayerStatus.Disconnected) {
            CoreSdkImpl.getConnectService().stopIM();
        }
    }

    /**
     * Stops the connection first, while the static state is still intact, then nulls every static
     * field, including the sync-time listener and the global observer.
     */
    public static void destroy() {
        stop();
        config = null;
        config = null;
        currentUser = null;
        currentLoginInfo = null;
        currentLoginAuth = null;
        context = null;
        iHttpDaoProxy = null;
        authListener = null;
        syncServerTimeListener = null;
        globalMessageObserver = null;
    }

    /**
     * Goes straight to the core message service, without checking that start has run or that the
     * connection is up.
     */
    public static void sendMessage(ISendMessage iSendMessage) {
        IMCore.instance.getMessageService().sendMessage(iSendMessage);
    }

    /*获取手机上下文*/
    public static Context getContext() {
        return context;
    }

    public static AppConfig getConfig() {
        return config;
    }

    public static IUser getCurrentUser() {
        return currentUser;
    }

    public static String getCurrentLoginInfo() {
        return currentLoginInfo;
    }

    public static String getCurrentLoginAuth() {
        return currentLoginAuth;
    }

    public static IUCProxy.OnAuthListener getAuthListener() {
        return authListener;
    }

    public static void setSyncServerTimeListener(SyncServerTimeListener syncServerTimeListener) {
        SaturnIM.syncServerTimeListener = syncServerTimeListener;
    }

    public static SyncServerTimeListener getSyncServerTimeListener() {
        return syncServerTimeListener;
    }

    public static IMessageBuilderFactory getMessageBuilderFactory() {
        return CoreSdkImpl.getMessageService().getMessageFactory();
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so an empty login string fails just like a
     * missing one. The exception names the first field found missing.
     */
    private static void checkLogin(IUser user, String loginInfo, String loginAuth, IUCProxy.OnAuthListener authListener) {
        if (user == null) {
            throw new IllegalArgumentException("SaturnIM.checkLogin user is null");
        }
        if (TextUtils.isEmpty(loginInfo)) {
            throw new IllegalArgumentException("SaturnIM.checkLogin loginInfo is null");
        }
        if (TextUtils.isEmpty(loginAuth)) {
            throw new IllegalArgumentException("SaturnIM.checkLogin loginAuth is null");
        }
        if (authListener == null) {
            throw new IllegalArgumentException("SaturnIM.checkLogin IUCProxy.OnAuthListener is null");
        }
    }

    private static void checkConfig(AppConfig config) {
        // isEmpty() means a required key is missing; a config never added counts the same.
        if (config == null || config.isEmpty()) {
            throw new IllegalArgumentException("SaturnIM.checkConfig appConfig is null");
        }
    }

    private static void checkProxy() {
        if (iHttpDaoProxy == null) {
            throw new IllegalArgumentException("SaturnIM.checkProxy iHttpDaoProxy is null");
        }
    }

    /**
     * Read by GlobalMessageObserver on every callback it relays.
     */
    public static ICommonObserver getGlobalMessageObserver() {
        return globalMessageObserver;
    }

    /**同步服务器时间回调*/
    public interface SyncServerTimeListener {
        /**
         * Returns the server time as a long; destroy drops any registered listener.
         */
        long getServerTime();
    }
}
