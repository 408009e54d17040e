/*
 * A single process-wide hub that fans IM events out to two audiences: registered ICommonObserver
 * callbacks and Rx observables backed by BehaviorSubjects. The observer set starts with observers
 * found in app metadata and through ServiceLoader; callers add or remove their own, and clear
 * resets it to the starting set. Each event method calls every observer, reports any Throwable
 * through ErrorProxy and carries on, then emits on the matching subject. Flag updates and recalls
 * emit first, and sends have no subject. Because a BehaviorSubject replays its latest value, a new
 * subscriber at once receives the last event of that kind.
 */
package com.nd.android.coresdk.message;

import com.nd.android.coresdk.common.ICommonObserver;
import com.nd.android.coresdk.common.IMSDKGlobalVariable;
import com.nd.android.coresdk.common.tools.MetaDataUtils;
import com.nd.android.coresdk.common.tools.ServiceLoaderUtils;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.interfaces.IMessage;
import com.nd.sdp.android.proxylayer.errorProxy.ErrorProxy;
import com.nd.sdp.android.proxylayer.eventProxy.EventProxy;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public enum MessageDispatcher {
    instance;

    private BehaviorSubject<Void> forceOfflineSubject = BehaviorSubject.create();

    private BehaviorSubject<Integer> connectionStatusSubject = BehaviorSubject.create();

    private BehaviorSubject<IMessage> msgReceivedSubject = BehaviorSubject.create();

    private BehaviorSubject<IMessage> msgRecalledSubject = BehaviorSubject.create();

    private BehaviorSubject<IMessage> msgDeletedSubject = BehaviorSubject.create();

    private BehaviorSubject<String> allMsgDeletedSubject = BehaviorSubject.create();
    
    private BehaviorSubject<IMessage> msgFlagUpdatedSubject = BehaviorSubject.create();

    // 初始initialObservers
    private final Set<ICommonObserver> initialObservers = new HashSet<>();
    /**
     * A copy-on-write set lets observers add or remove themselves during a dispatch. Each loop
     * works on the snapshot taken when it started, and adding an observer already present has no
     * effect.
     */
    private final CopyOnWriteArraySet<ICommonObserver> observers = new CopyOnWriteArraySet<>();

    MessageDispatcher(){
        // 从元数据和ServiceLoader加载初始观察者
        initialObservers.addAll(MetaDataUtils.initFromMetaData("im_common_observer", ICommonObserver.class));
        initialObservers.addAll(ServiceLoaderUtils.getFromServiceLoader(ICommonObserver.class));
        observers.addAll(initialObservers);
    }

    public void clear() {
        observers.clear();
        observers.addAll(initialObservers);
    }


    public void addIMObserver(ICommonObserver observer) {
        if (observer == null) {
            return;
        }
        observers.add(observer);
    }

    public void removeIMObserver(ICommonObserver observer) {
        if (observer == null) {
            return;
        }
        observers.remove(observer);
    }

    public void onIMConnectionStatusChanged(final int cur) {
        for (ICommonObserver observer : observers) {
            try {
                observer.onIMConnectionStatusChanged(cur);
            } catch (Throwable e) {
                ErrorProxy.onError("im-component", 0, e);
            }
        }
        connectionStatusSubject.onNext(cur);
    }

    public void onMessageReceived(IMessage imMessage) {
        if (imMessage == null) {
            return;
        }
        for (ICommonObserver observer : observers) {
            try {
                observer.onMessageReceived(imMessage);
            } catch (Throwable e) {
                ErrorProxy.onError("im-component", 0, e);
            }
        }
        msgReceivedSubject.onNext(imMessage);
    }

    public void onMessageSend(IMMessage imMessage) {
        if (imMessage == null) {
            return;
        }
        for (ICommonObserver observer : observers) {
            try {
                observer.onMessageSend(imMessage);
            } catch (Throwable e) {
                ErrorProxy.onError("im-component", 0, e);
            }
        }
    }

    /**
     * A null message stands for all messages of the conversation being deleted: observers receive
     * the null as is, and only allMsgDeletedSubject fires, with the conversation id.
     */
    public void onMessageDeleted(IMMessage imMessage, String conversationId) {
        for (ICommonObserver observer : observers) {
            try {
                observer.onMessageDeleted(imMessage, conversationId);
            } catch (Throwable e) {
                ErrorProxy.onError("im-component", 0, e);
            }
        }
        if(imMessage != null) {
            msgDeletedSubject.onNext(imMessage);
        } else {
            allMsgDeletedSubject.onNext(conversationId);
        }
    }

    /**
     * Triggers the force-offline event synchronously first, then calls the observers and the
     * subject. The uid is reset to 0 last, so observers still see the old uid.
     */
    public void onForceOffLine() {
        EventProxy.triggerEventSync(IMSDKGlobalVariable.getContext(), "im_notify_force_offline", null);
        for (ICommonObserver observer : observers) {
            try {
                observer.onForceOffLine();
            } catch (Throwable e) {
                e.printStackTrace();
                ErrorProxy.onError("im-component", 0, e);
            }
        }
        forceOfflineSubject.onNext(null);
        //清空uid
        IMSDKGlobalVariable.setUid(0L);
    }

    /**
     * Emits on the subject before calling the observers, the reverse of most methods here.
     */
    public void onMessageFlagUpdate(IMMessage message, int flag, int sourceUid, String sourceUri) {
        if (message == null) {
            return;
        }
        msgFlagUpdatedSubject.onNext(message);
        for (ICommonObserver observer : observers) {
            try {
                observer.onMessageFlagChanged(message, flag, sourceUid, sourceUri);
            } catch (Throwable e) {
                ErrorProxy.onError("im-component", 0, e);
            }
        }
    }

    public void onMessageRecalled(IMMessage msg) {
        if (msg == null) {
            return;
        }
        // Only recall flags 5 and 2 are dispatched. An observer that throws is reported, and the
        // remaining observers still run.
        if (msg.getRecallFlag() == 5 ||
                msg.getRecallFlag() == 2) {
            msgRecalledSubject.onNext(msg);
            for (ICommonObserver observer : observers) {
                try {
                    observer.onMessageRecalled(msg);
                } catch (Throwable e) {
                    ErrorProxy.onError("im-component", 0, e);
                }
            }
        }
    }

    /**
     * A subscriber gets the last connection status at once, even one emitted before it subscribed.
     */
    public Observable<Integer> getIMConnectionStatus(){
        return connectionStatusSubject.asObservable();
    }

    public Observable<Void> getForceOffline() {
        return forceOfflineSubject.asObservable();
    }

    public Observable<IMessage> getMsgReceived() {
        return msgReceivedSubject.asObservable();
    }

    public Observable<IMessage> getMsgRecalled() {
        return msgRecalledSubject.asObservable();
    }

    public Observable<IMessage> getMsgFlagUpdated() {
        return msgFlagUpdatedSubject.asObservable();
    }

    public Observable<IMessage> getMsgDeleted() {
        return msgDeletedSubject.asObservable();
    }

    public Observable<String> getAllMsgDeleted() {
        return allMsgDeletedSubject.asObservable();
    }
}
