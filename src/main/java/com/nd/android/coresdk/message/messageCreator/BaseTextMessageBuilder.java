/*
 * Creates a text-like body from the subclass through ReflectUtils and sets its content. Creation
 * failures are kept in mException, so build later returns null instead of throwing.
 */
package com.nd.android.coresdk.message.messageCreator;

import com.nd.android.coresdk.exception.IMCoreException;
import com.nd.android.coresdk.message.body.impl.BaseBody;
import com.nd.android.coresdk.message.body.interfaces.IMessageBody;
import com.nd.sdp.im.common.utils.reflect.ReflectUtils;

class BaseTextMessageBuilder<T extends BaseBody> extends BaseMessageBuilder {
	public IMessageBuilder content(String content) {

		Class bodyClass = ReflectUtils.getTypicalClass(this.getClass());
		try {
			mBody = (IMessageBody) bodyClass.newInstance();
			((BaseBody) mBody).setContent(content);
		} catch (InstantiationException e) {
			e.printStackTrace();
			mException = new IMCoreException(e.getMessage());
		} catch (IllegalAccessException e) {
			mException = new IMCoreException(e.getMessage());
		}

		return this;
	}
}
