/*
 * Builds a link message body from title, summary, picture info and URLs. It keeps the picture's
 * local path so build can attach it as a local_path extension.
 */
package com.nd.android.coresdk.message.messageCreator;

import android.text.TextUtils;

import com.nd.android.coresdk.exception.IMCoreException;
import com.nd.android.coresdk.message.body.impl.LinkMessageBody;
import com.nd.android.coresdk.message.ext.MessageExtDelayed;
import com.nd.android.coresdk.message.file.interfaces.fileinfo.IMessagePictureInfo;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.interfaces.IMessage;

import java.io.File;

class LinkMessageBuilder extends BaseMessageBuilder {
	
	private String localPath;

	LinkMessageBuilder(String title, String summary, IMessagePictureInfo pictureInfo,
			String url, String originUrl, String shortUrl) throws IMCoreException {
		mBody = LinkMessageBody.newInstance(title, summary, pictureInfo, url, originUrl, shortUrl);
		
		if(pictureInfo != null){
			// Without picture info, localPath stays null and build adds no extension.
			localPath = pictureInfo.getPath();
		}
	}

	/**
	 * 链接消息将图片消息那样，把本地图片路径记录到消息的扩展字段中
	 */
	@Override
	public IMessage build() {
		IMMessage msg = (IMMessage) super.build();
		
		if(!TextUtils.isEmpty(localPath)){
			// The path is attached only if the file exists when build runs, not when the builder
			// was created.
			if(new File(localPath).exists()){
				msg.addExt(new MessageExtDelayed("local_path" , localPath));
			}
		}
		
		return msg;
	}
}
