/*
 * Builds the body of a merged forward message, either from a validated list of forwarded items
 * with metadata or by parsing a serialized string. The result goes into the shared mBody, which
 * build turns into a message.
 */
package com.nd.android.coresdk.message.messageCreator;

import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.exception.IMCoreException;
import com.nd.android.coresdk.message.body.impl.transmitMessageBody.AssociateMessageBody;
import com.nd.android.coresdk.message.forward.ForwardMessageItem;
import com.nd.android.coresdk.message.messageCreator.interfaces.IAssociateMessageBuilder;
import com.nd.android.coresdk.message.parser.MessageBodyParserFactory;

import java.util.List;

class AssociateMessageBuilder extends BaseMessageBuilder implements IAssociateMessageBuilder {

	@Override
	public IMessageBuilder fromForwardMessages(List<ForwardMessageItem> list, long beginTime, long endTime, String title, String description, int entityType)
			throws IMCoreException {
		// 验证参数
		if (list == null || list.size() < 2) {
			throw new IMCoreException("the size of forward message list must more than 1");
		} else if (title == null) {
			throw new IMCoreException("the title of forward message can't be null");
		} else if (description == null) {
			throw new IMCoreException("the summary of forward message can't be null");
		} else if (beginTime < 1 || endTime < 1 || beginTime > endTime) {
			throw new IMCoreException("time less than 1 or startTime bigger than endTime");
		}
		// Reached only when the list has at least two items, title and description are non-null,
		// and 1 <= beginTime <= endTime. For example, 100 and 100 pass while 100 and 50 throw.
		mBody = AssociateMessageBody.newInstance(list, beginTime, endTime, title, description, entityType);
		return this;
	}

	@Override
	public IMessageBuilder fromSerializedString(String src) throws IMCoreException {
		if (src == null) {
			throw new IMCoreException("decode associate message fail:src can't be null");
		}

		// The associate/xml parser decides the body. Whatever it returns becomes mBody, and a null
		// result makes build return null.
		mBody = Instance.get(MessageBodyParserFactory.class).parse("associate/xml", src);
		return this;
	}

}
