/*
 * Keeps an ordered list of message receivers per conversation type and routes each incoming
 * message to the first receiver whose isValid accepts it. The constructor seeds type 0 with a
 * P2PMessageReceiver, then appends receivers declared in metadata and those found through the
 * service loader, in that order. Later registrations only append, so the built-in receiver stays
 * first for type 0. A message whose type has no receivers is dropped without notice.
 */
package com.nd.android.coresdk.message.messageReceiver;

import com.nd.android.coresdk.common.AbstractFactory;
import com.nd.android.coresdk.common.singleInstanceInterface.SingleInstantiatable;
import com.nd.android.coresdk.common.tools.ArrayUtils;
import com.nd.android.coresdk.common.tools.ChatLog;
import com.nd.android.coresdk.common.tools.MetaDataUtils;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.sdp.android.proxylayer.ServiceLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageReceiverFactory extends AbstractFactory<Integer, List<IMessageReceiver>> implements SingleInstantiatable {

    private MessageReceiverFactory() {
        {
            List<IMessageReceiver> list = new ArrayList<>();
            list.add(new P2PMessageReceiver());
            mMap.put(0, list);
        }

        {
            // Null entries are skipped here and again inside registerMessageReceiver.
            List<IMessageReceiver> list = MetaDataUtils.initFromMetaData("MessageReceiver", IMessageReceiver.class);
            for (IMessageReceiver messageReceiver : list) {
                if (messageReceiver != null)
                    registerMessageReceiver(messageReceiver.getConversationType(), messageReceiver);
            }
        }

        {
            List<IMessageReceiver> list = ServiceLoaderUtils.getFromServiceLoader(IMessageReceiver.class);
            for (IMessageReceiver messageReceiver : list) {
                registerMessageReceiver(messageReceiver.getConversationType(), messageReceiver);
            }
        }
    }

    /**
     * Appends and never replaces, so registering a receiver twice lists it twice. The key is the
     * conversationType argument; the receiver's own getConversationType is only logged.
     */
    public void registerMessageReceiver(int conversationType, IMessageReceiver messageReceiver) {
        if (messageReceiver == null)
            return;
        ChatLog.d("MessageReceiverFactory", "registerMessageReceiver: " + messageReceiver.getConversationType() + "," + messageReceiver);
        List<IMessageReceiver> list = mMap.get(conversationType);
        if (list == null) {
            list = new ArrayList<>();
            list.add(messageReceiver);
            mMap.put(conversationType, list);
        } else {
            list.add(messageReceiver);
        }
    }

    public void receiveMessage(IMMessage imMessage) {
        if (imMessage == null)
            return;

        int conversationType = imMessage.getConversationType();
        List<IMessageReceiver> list = mMap.get(conversationType);
        // No receivers for this type means the message is ignored.
        if (ArrayUtils.isEmpty(list))
            return;

        for (IMessageReceiver receiver : list) {
            if (receiver.isValid(imMessage)) {
                receiver.onReceiveMessage(imMessage);
                // Only the first accepting receiver handles the message. For example, a receiver
                // added for type 0 gets only messages the built-in P2P receiver rejects.
                break;
            }
        }
    }

}
