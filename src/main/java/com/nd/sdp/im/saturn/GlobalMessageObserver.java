package com.nd.sdp.im.saturn;

import com.nd.android.coresdk.common.ICommonObserver;
import com.nd.android.coresdk.message.interfaces.IMessage;

/**
 * im-sdk消息监听器
 */

public class GlobalMessageObserver implements ICommonObserver {

    /**
     * Every callback is forwarded to the observer set through SaturnIM.addGlobalMessageObserver,
     * so one must be registered before the SDK starts raising events.
     */
    @Override
    public void onMessageSend(IMessage iMessage) {
        SaturnIM.getGlobalMessageObserver().onMessageSend(iMessage);
    }

    @Override
    public void onMessageReceived(IMessage iMessage) {
        SaturnIM.getGlobalMessageObserver().onMessageReceived(iMessage);
    }

    @Override
    public void onMessageDeleted(IMessage iMessage, String s) {
        SaturnIM.getGlobalMessageObserver().onMessageDeleted(iMessage, s);
    }

    @Override
    public void onMessageRecalled(IMessage iMessage) {
        SaturnIM.getGlobalMessageObserver().onMessageRecalled(iMessage);
    }

    @Override
    public void onMessageFlagChanged(IMessage iMessage, int i, int i1, String s) {
        SaturnIM.getGlobalMessageObserver().onMessageFlagChanged(iMessage, i, i1, s);
    }

    /**
     * The status int is passed through as it is, without mapping.
     */
    @Override
    public void onIMConnectionStatusChanged(int i) {
        SaturnIM.getGlobalMessageObserver().onIMConnectionStatusChanged(i);
    }

    @Override
    public void onForceOffLine() {
        SaturnIM.getGlobalMessageObserver().onForceOffLine();
    }
}
