/*
 * Starts a control message by picking a body for the given type from ControlBodyFactory and
 * handing it to a second builder that adds parameters.
 */
package com.nd.android.coresdk.message.messageCreator;

import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.exception.IMCoreException;
import com.nd.android.coresdk.message.body.impl.controlMessageBody.ControlBodyFactory;
import com.nd.android.coresdk.message.messageCreator.interfaces.IControlMessageBuilder;

public class ControlMessageBuilder extends BaseMessageBuilder implements IControlMessageBuilder {

	@Override
	public ControlMessageWithParamBuilder fromType(String type) {
		if(type == null){
			mException = new IMCoreException("control type not assigned");
		}else{
			mBody = Instance.get(ControlBodyFactory.class).getBody(type);
		}
		// Only the body is passed on, not mException. After a null type the new builder holds a
		// null body, so its build returns null.
		return new ControlMessageWithParamBuilder(mBody);
	}
}
