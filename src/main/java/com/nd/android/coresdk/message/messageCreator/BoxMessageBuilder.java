/*
 * Builds a message whose body is parsed from a serialized string by the box/xml parser. A null
 * parse result makes build return null.
 */
package com.nd.android.coresdk.message.messageCreator;

import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.message.parser.MessageBodyParserFactory;

class BoxMessageBuilder extends BaseMessageBuilder {

	BoxMessageBuilder(String serializedString) {
		mBody = Instance.get(MessageBodyParserFactory.class).parse("box/xml", serializedString);
	}
}
