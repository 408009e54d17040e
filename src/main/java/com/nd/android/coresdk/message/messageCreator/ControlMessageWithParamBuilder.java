/*
 * Second step of control message building. It holds the chosen control body and optionally
 * attaches a parameter map. On build it adds receiver and platform headers when the body is a
 * ControlBody_UploadToServer.
 */
package com.nd.android.coresdk.message.messageCreator;

import com.nd.android.coresdk.common.IMSDKGlobalVariable;
import com.nd.android.coresdk.message.body.impl.controlMessageBody.ControlBody;
import com.nd.android.coresdk.message.body.impl.controlMessageBody.ControlBody_UploadToServer;
import com.nd.android.coresdk.message.body.interfaces.IMessageBody;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.interfaces.IMessage;

import java.util.Map;

public class ControlMessageWithParamBuilder extends BaseMessageBuilder {

	ControlMessageWithParamBuilder(IMessageBody body) {
		mBody = body;
	}

	public IMessageBuilder withParam(Map<String,String> param){
		// A null body makes this a no-op rather than a failed cast.
		if(mBody != null){
			((ControlBody)mBody).setParam(param);
		}
		return this;
	}
	
	@Override
	public IMessage build() {
		IMMessage msg = (IMMessage) super.build();
		//上传到服务器的控制消息，需要加两个头
		if(mBody instanceof ControlBody_UploadToServer){
			msg.addHeader("Content-Receivers", IMSDKGlobalVariable.getCurrentUri());
			msg.addHeader("Support-Platform", "pc");
		}
		return msg;
	}
}
