/*
 * Builds a registry from conversation type numbers to the creators that build conversations of
 * that type, filled once in the private constructor. The built-in one-to-one creator is registered
 * first under type 0. Creators named in app metadata come next, then any found through
 * ServiceLoader. Because each is put under its own type key, a later creator of the same type
 * takes the place of an earlier one.
 */
package com.nd.android.coresdk.conversation.impl.creator;

import com.nd.android.coresdk.common.AbstractFactory;
import com.nd.android.coresdk.common.singleInstanceInterface.SingleInstantiatable;
import com.nd.android.coresdk.common.tools.MetaDataUtils;
import com.nd.android.coresdk.conversation.interfaces.IConversationCreator;
import com.nd.sdp.android.proxylayer.ServiceLoaderUtils;

import java.util.List;

/**
 * 会话创建工厂
 */
public class ConversationCreatorFactory extends AbstractFactory<Integer, IConversationCreator> implements SingleInstantiatable {

    private ConversationCreatorFactory() {
        // 单聊建立
        P2PConversationCreator p2PConversationCreator = new P2PConversationCreator();
        mMap.put(p2PConversationCreator.getConversationType(), p2PConversationCreator);

        // 从 MetaData 中初始化 conversationCreator
        List<IConversationCreator> conversationCreatorList = MetaDataUtils.initFromMetaData("ConversationCreator",
                IConversationCreator.class);

        // Metadata can yield null entries; these are skipped rather than registered.
        for (IConversationCreator conversationCreator : conversationCreatorList) {
            if (conversationCreator != null) {
                mMap.put(conversationCreator.getConversationType(), conversationCreator);
            }
        }

        // 从 ServiceLoader 中加载 conversationCreator
        List<IConversationCreator> serviceLoaderList = ServiceLoaderUtils.getFromServiceLoader(IConversationCreator.class);
        // ServiceLoader creators are added last, after the metadata ones.
        for (IConversationCreator creator : serviceLoaderList) {
            mMap.put(creator.getConversationType(), creator);
        }
    }
}
