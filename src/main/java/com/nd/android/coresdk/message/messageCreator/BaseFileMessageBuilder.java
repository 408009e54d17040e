/*
 * Shared base for file-backed message builders. The constructor creates the body through
 * ReflectUtils from the subclass, byPath or byInfo then fills it, and build attaches the body's
 * local path as a local_path extension.
 */
package com.nd.android.coresdk.message.messageCreator;

import android.text.TextUtils;

import com.nd.android.coresdk.exception.IMCoreException;
import com.nd.android.coresdk.message.body.impl.transmitMessageBody.FileBody;
import com.nd.android.coresdk.message.body.interfaces.IMessageBody;
import com.nd.android.coresdk.message.ext.MessageExtDelayed;
import com.nd.android.coresdk.message.file.interfaces.fileinfo.IMessageFileInfo;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.interfaces.IMessage;
import com.nd.sdp.im.common.utils.reflect.ReflectUtils;

abstract class BaseFileMessageBuilder<BODY extends FileBody , FILE_INFO extends IMessageFileInfo> extends BaseMessageBuilder {
	
	BaseFileMessageBuilder(){
		// Runs in every subclass constructor, so mBody exists before byPath or byInfo casts it to
		// FileBody.
		mBody = (IMessageBody) ReflectUtils.createTypicalInstance(this.getClass());
	}
	
	public IMessageBuilder byPath(String path) throws IMCoreException{
		((FileBody)mBody).initFromPath(path);
		return this;
	}
	
	public IMessageBuilder byInfo(FILE_INFO messageVideoInfo) throws IMCoreException{
		((FileBody)mBody).initFromInfo(messageVideoInfo);
		return this;
	}
	
	@Override
	public IMessage build() {
		IMMessage msg = (IMMessage) super.build();
		
		String path = ((FileBody)mBody).getPath();
		// A null or empty path adds no local_path extension.
		if(!TextUtils.isEmpty(path)){
			msg.addExt(new MessageExtDelayed("local_path", path));
		}
		
		return msg;
	}
}
