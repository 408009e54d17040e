/*
 * Gives callers one place to plug custom behaviour into the SDK. Each register call forwards to a
 * shared factory taken from Instance, keyed by IM type, body type or parser type string, or adds
 * an observer to the message dispatcher. The thumbnail callback is also held here: it starts as a
 * CompressCallbackImpl and can be replaced but never cleared.
 */
package com.nd.android.coresdk.service;

import com.nd.android.coresdk.common.ICommonObserver;
import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.common.singleInstanceInterface.SingleInstantiatable;
import com.nd.android.coresdk.conversation.impl.creator.ConversationCreatorFactory;
import com.nd.android.coresdk.conversation.interfaces.IConversationCreator;
import com.nd.android.coresdk.message.MessageDispatcher;
import com.nd.android.coresdk.message.body.impl.transmitMessageBody.CompressCallbackImpl;
import com.nd.android.coresdk.message.body.interfaces.ICreateThumbCallback;
import com.nd.android.coresdk.message.messageReceiver.IMessageReceiver;
import com.nd.android.coresdk.message.messageReceiver.MessageReceiverFactory;
import com.nd.android.coresdk.message.parser.MessageBodyParserFactory;
import com.nd.android.coresdk.message.parser.interfaces.IBodyParser;

public class ExtensionServiceImpl implements SingleInstantiatable, ExtensionService {
    private ICreateThumbCallback createThumbCallback = new CompressCallbackImpl();

    /**
     * Private, so other classes cannot create this object with new.
     */
    private ExtensionServiceImpl(){}

    @Override
    public void registerMessageReceiver(int imType, IMessageReceiver mr) {
        // The receiver is stored in the shared MessageReceiverFactory from Instance, not in this
        // object.
        Instance.get(MessageReceiverFactory.class).registerMessageReceiver(imType, mr);
    }

    @Override
    public void setCreateThumbCallback(ICreateThumbCallback ccb){
        // A null argument is ignored, so getCreateThumbCallback never returns null, and passing
        // null does not restore the default.
        if (ccb != null) {
            createThumbCallback = ccb;
        }
    }

    public ICreateThumbCallback getCreateThumbCallback() {
        return createThumbCallback;
    }

    @Override
    public void registerConversationCreator(int bodyType, IConversationCreator creator){
        Instance.get(ConversationCreatorFactory.class).register(bodyType, creator);
    }

    @Override
    public void registerCommonObserver(ICommonObserver observer) {
        MessageDispatcher.instance.addIMObserver(observer);
    }

    @Override
    public void registerMessageBodyParser(String type, IBodyParser msgBp) {
        Instance.get(MessageBodyParserFactory.class).register(type, msgBp);
    }
}
