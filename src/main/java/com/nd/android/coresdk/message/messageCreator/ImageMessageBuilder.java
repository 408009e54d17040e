/*
 * Image builder that fills the body from a path and then returns a path builder wrapping itself,
 * so that compression can be requested.
 */
package com.nd.android.coresdk.message.messageCreator;

import com.nd.android.coresdk.exception.IMCoreException;
import com.nd.android.coresdk.message.body.impl.transmitMessageBody.ImageBody;
import com.nd.android.coresdk.message.file.interfaces.fileinfo.IMessagePictureInfo;
import com.nd.android.coresdk.message.messageCreator.interfaces.IImageMessageBuilder;
import com.nd.android.coresdk.message.messageCreator.interfaces.IImageMessagePathBuilder;

class ImageMessageBuilder extends BaseFileMessageBuilder<ImageBody, IMessagePictureInfo> implements IImageMessageBuilder{

	@Override
	public IImageMessagePathBuilder byPath(String path) throws IMCoreException {
		
		super.byPath(path);
		
		// The wrapper offers needCompress and forwards the shared option setters back to this
		// builder.
		return new ImageMessagePathBuilder(this);
	}
}
