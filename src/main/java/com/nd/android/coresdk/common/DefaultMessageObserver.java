/*
 * Gives empty bodies for the ICommonObserver callbacks shown here, so a subclass overrides only
 * the events it handles. The class is abstract and must be extended before use.
 */
package com.nd.android.coresdk.common;

import com.nd.android.coresdk.message.interfaces.IMessage;

public abstract class DefaultMessageObserver implements ICommonObserver {

    /**
     * Empty body: status changes are ignored unless a subclass overrides this.
     */
    @Override
    public void onIMConnectionStatusChanged(int status) {

    }

    @Override
    public void onForceOffLine() {

    }

    /**
     * Empty body: incoming messages are ignored here, and a subclass must override this to receive
     * them.
     */
    @Override
    public void onMessageReceived(IMessage msg) {
    }

    /**
     * 消息发送出去
     * @param msg
     */
    @Override
    public void onMessageSend(IMessage msg) {
        
    }

    /**
     * 消息修改标记
     * @param msg
     * @param oldFlag
     * @param flag
     */
    @Override
    public void onMessageFlagChanged(IMessage msg, int oldFlag, int flag, String dentryId) {
        
    }
    
    /**
     * 消息撤回
     * @param msg
     */
    @Override
    public void onMessageRecalled(IMessage msg) {
        
    }
    
    /**
     * 消息删除
     * @param msgId
     */
    @Override
    public void onMessageDeleted(IMessage msgId, String from) {

    }

}
