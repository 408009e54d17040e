/*
 * Relays each im-sdk observer callback it overrides (sends, receipts, deletions, recalls, flag
 * changes, connection status and forced logout) to the observer held in SaturnIM's static field.
 * It keeps no state of its own. Each method reads SaturnIM.getGlobalMessageObserver() again and
 * passes its arguments through unchanged, so replacing or clearing that observer takes effect from
 * the next event.
 */
package com.nd.sdp.im.saturn;

import com.nd.android.coresdk.common.ICommonObserver;
import com.nd.android.coresdk.message.interfaces.IMessage;

/**
 * im-sdk消息监听器
 */

public class GlobalMessageObserver implements ICommonObserver {

    /**
     * Every callback is forwarded to the observer set through SaturnIM.addGlobalMessageObserver.
     * While none is set (the app sets null on logout), events are dropped.
     */
    @Override
    public void onMessageSend(IMessage iMessage) {
        // The field is read into a local once, so the null check and the call act on the same
        // observer even if another thread clears it in between.
        ICommonObserver observer = SaturnIM.getGlobalMessageObserver();
        if (observer != null) {
            observer.onMessageSend(iMessage);
        }
    }

    @Override
    public void onMessageReceived(IMessage iMessage) {
        ICommonObserver observer = SaturnIM.getGlobalMessageObserver();
        if (observer != null) {
            observer.onMessageReceived(iMessage);
        }
    }

    @Override
    public void onMessageDeleted(IMessage iMessage, String s) {
        ICommonObserver observer = SaturnIM.getGlobalMessageObserver();
        if (observer != null) {
            observer.onMessageDeleted(iMessage, s);
        }
    }

    @Override
    public void onMessageRecalled(IMessage iMessage) {
        ICommonObserver observer = SaturnIM.getGlobalMessageObserver();
        if (observer != null) {
            observer.onMessageRecalled(iMessage);
        }
    }

    @Override
    public void onMessageFlagChanged(IMessage iMessage, int i, int i1, String s) {
        ICommonObserver observer = SaturnIM.getGlobalMessageObserver();
        if (observer != null) {
            observer.onMessageFlagChanged(iMessage, i, i1, s);
        }
    }

    /**
     * The status int is passed on as received, with no interpretation here.
     */
    @Override
    public void onIMConnectionStatusChanged(int i) {
        ICommonObserver observer = SaturnIM.getGlobalMessageObserver();
        if (observer != null) {
            observer.onIMConnectionStatusChanged(i);
        }
    }

    /**
     * Takes no arguments, so a dropped forced-offline event leaves no trace here when no observer
     * is set.
     */
    @Override
    public void onForceOffLine() {
        ICommonObserver observer = SaturnIM.getGlobalMessageObserver();
        if (observer != null) {
            observer.onForceOffLine();
        }
    }
}
