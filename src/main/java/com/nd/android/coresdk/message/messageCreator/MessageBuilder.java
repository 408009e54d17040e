/*
 * Static entry points for the message kinds. Each call returns a new builder on which callers
 * chain options and then call build. Text-like kinds set content at once, box, link and dispatch
 * kinds create their body in the constructor, and file kinds return builders to be filled by path
 * or info. Control and image return intermediate steps before the final builder.
 */
package com.nd.android.coresdk.message.messageCreator;

import com.nd.android.coresdk.exception.IMCoreException;
import com.nd.android.coresdk.message.file.interfaces.fileinfo.IMessagePictureInfo;
import com.nd.android.coresdk.message.messageCreator.interfaces.IAssociateMessageBuilder;
import com.nd.android.coresdk.message.messageCreator.interfaces.IAudioMessageBuilder;
import com.nd.android.coresdk.message.messageCreator.interfaces.IControlMessageBuilder;
import com.nd.android.coresdk.message.messageCreator.interfaces.IFileMessageBuilder;
import com.nd.android.coresdk.message.messageCreator.interfaces.IImageMessageBuilder;
import com.nd.android.coresdk.message.messageCreator.interfaces.IVideoMessageBuilder;

public class MessageBuilder {

	/**
	 * A fresh builder per call keeps options from carrying over between messages.
	 */
	public static IMessageBuilder text(String content) {
		return new TextMessageBuilder().content(content);
	}

	public static IAudioMessageBuilder audio() {
		return new AudioMessageBuilder();
	}

	public static IImageMessageBuilder image() {
		return new ImageMessageBuilder();
	}

	public static IFileMessageBuilder file() {
		return new FileMessageBuilder();
	}

	public static IVideoMessageBuilder video() {
		return new VideoMessageBuilder();
	}

	public static IAssociateMessageBuilder associate() {
		return new AssociateMessageBuilder();
	}

	/**
	 * Parsing runs in the constructor, so the body is ready before any option is set.
	 */
	public static IMessageBuilder box(String serializedString){
		return new BoxMessageBuilder(serializedString);
	}

    public static IControlMessageBuilder control() {
		return new ControlMessageBuilder();
	}

	/**
	 * The eventType argument is passed into the builder's userId parameter.
	 */
	public static IMessageBuilder dispatchEvent(String event, String eventType, String data) {
		return new DispatchEventMessageBuilder(event, eventType, data);
	}

	public static IMessageBuilder link(String title, String summary,
                                       IMessagePictureInfo pictureInfo, String url, String originUrl,
                                       String shortUrl) throws IMCoreException {
		// Any IMCoreException comes from the constructor while it creates the link body.
		return new LinkMessageBuilder(title, summary, pictureInfo, url, originUrl, shortUrl);
	}
	
	public static IMessageBuilder pspEvent(String type , String data){
		return new PspEventMessageBuilder(type , data);
	}
	
	public static IMessageBuilder rich(String content){
		return new RichMessageBuilder().content(content);
	}

	public static IMessageBuilder smiley(String cdnUrl , String text , String categoryId ,String targetDir ,String formatExt
										, int codePoint ,int version,boolean isMustBlowUpWhenDeliver) throws IMCoreException{
		return new SmileyMessageBuilder(cdnUrl, text, categoryId, targetDir, formatExt, codePoint, version, isMustBlowUpWhenDeliver);
	}

	public static IMessageBuilder sync(String content){
		return new SyncMessageBuilder().content(content);
	}

	public static IMessageBuilder tel(String content) {
		return new TelMessageBuilder().content(content);
	}
	
	public static IMessageBuilder system(String content) {
		return new SystemMessageBuilder().content(content);
	}

}
