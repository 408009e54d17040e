/*
 * Builds a merged-forward message either from forwarded items with their time span, title,
 * description and entity type, or from a serialized string.
 */
package com.nd.android.coresdk.message.messageCreator.interfaces;

import com.nd.android.coresdk.exception.IMCoreException;
import com.nd.android.coresdk.message.forward.ForwardMessageItem;
import com.nd.android.coresdk.message.messageCreator.IMessageBuilder;

import java.util.List;

/**
 * 合并转发消息构建器
 */
public interface IAssociateMessageBuilder {

    IMessageBuilder fromForwardMessages(List<ForwardMessageItem> list, long beginTime, long endTime,
                                        String title, String description, int entityType) throws IMCoreException;

    IMessageBuilder fromSerializedString(String src) throws IMCoreException;
}
