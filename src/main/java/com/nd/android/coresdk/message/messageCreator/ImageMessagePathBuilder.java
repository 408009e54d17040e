/*
 * Wrapper returned after an image path is set. It forwards shared options to the wrapped image
 * builder and records an optional compress request. On build it lets the image builder create the
 * message, then marks the body and adds an extension when compression was requested.
 */
package com.nd.android.coresdk.message.messageCreator;

import com.nd.android.coresdk.message.body.impl.transmitMessageBody.ImageBody;
import com.nd.android.coresdk.message.ext.MessageExtDelayed;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.interfaces.IMessage;
import com.nd.android.coresdk.message.messageCreator.interfaces.IImageMessagePathBuilder;

class ImageMessagePathBuilder extends BaseMessageBuilder implements IImageMessagePathBuilder {
	
	private ImageMessageBuilder imageBuilder;
	
	/**
	 * Stays false unless needCompress is called, in which case build leaves the body and
	 * extensions untouched.
	 */
	private boolean compressRequested = false;
	
	ImageMessagePathBuilder(ImageMessageBuilder imageMessageBuilder) {
		this.imageBuilder = imageMessageBuilder;
	}

	@Override
	public IMessageBuilder needCompress() {
		compressRequested = true;
		return this;
	}
	
	@Override
	public IMessageBuilder setBurnTime(int burnTime) {
		imageBuilder.setBurnTime(burnTime);
		return this;
	}
	
	@Override
	public IMessageBuilder setIsTimer(boolean b){
		imageBuilder.setIsTimer(b);
		return this;
	}

	@Override
	public IMessageBuilder setIsOffline(boolean b) {
		imageBuilder.setIsOffline(b);
		return this;
	}

	@Override
	public IMessageBuilder setIsSendInOrder(boolean b) {
		imageBuilder.setIsSendInOrder(b);
		return this;
	}

	@Override
	public IMessageBuilder setBlinkCode(int code) {
		imageBuilder.setBlinkCode(code);
		return this;
	}

	@Override
	public IMessage build() {
		
		// The wrapped builder creates the message, so only options stored on it through the
		// forwarding setters take effect.
		IMMessage msg = (IMMessage) imageBuilder.build();
		
		if(compressRequested){
			ImageBody imb = (ImageBody) msg.getBody();
			imb.setNeedCompress();
			// The compress extension is added alongside the flag set on the body.
			msg.addExt(new MessageExtDelayed("compress" , "true"));
		}
		
		return msg;
	}
}
