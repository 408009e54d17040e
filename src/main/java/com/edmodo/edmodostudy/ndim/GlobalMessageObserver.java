/*
 * Adapter over ICommonObserver that ignores six events by default: sent, received, flag-changed,
 * deleted and recalled messages, plus forced offline. Subclasses override just the events they
 * need, and the class is abstract, so it is only used through a subclass.
 */
package com.edmodo.edmodostudy.ndim;

import com.nd.android.coresdk.common.ICommonObserver;
import com.nd.android.coresdk.message.interfaces.IMessage;

public abstract class GlobalMessageObserver implements ICommonObserver {

    @Override
    public void onMessageSend(IMessage iMessage) {

    }

    @Override
    public void onMessageFlagChanged(IMessage iMessage, int i, int i1, String s) {

    }

    @Override
    public void onMessageDeleted(IMessage iMessage, String s) {

    }

    @Override
    public void onMessageRecalled(IMessage iMessage) {

    }

    @Override
    public void onForceOffLine() {

    }

    @Override
    public void onMessageReceived(IMessage iMessage) {

    }
}
