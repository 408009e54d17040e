/*
 * Hands out message builders, one factory method per message kind, and holds no state of its own.
 * The text, audio, image, file, video and associate methods delegate to static methods of
 * MessageBuilder. The other kinds construct a package-private builder class directly with the
 * given arguments. Rich, sync and tel builders receive their string through content() on a new
 * instance. The link and smiley builders can throw IMCoreException from their constructors, and
 * these methods pass it on to the caller.
 */
package com.nd.android.coresdk.message.messageCreator;

import com.nd.android.coresdk.exception.IMCoreException;
import com.nd.android.coresdk.message.body.interfaces.IMessageBody;
import com.nd.android.coresdk.message.file.interfaces.fileinfo.IMessagePictureInfo;
import com.nd.android.coresdk.message.messageCreator.interfaces.IAssociateMessageBuilder;
import com.nd.android.coresdk.message.messageCreator.interfaces.IAudioMessageBuilder;
import com.nd.android.coresdk.message.messageCreator.interfaces.IControlMessageBuilder;
import com.nd.android.coresdk.message.messageCreator.interfaces.IFileMessageBuilder;
import com.nd.android.coresdk.message.messageCreator.interfaces.IImageMessageBuilder;
import com.nd.android.coresdk.message.messageCreator.interfaces.IVideoMessageBuilder;

public class MessageBuilderFactory implements IMessageBuilderFactory{

    @Override
    public IMessageBuilder text(String text) {
        return MessageBuilder.text(text);
    }

	@Override
	public IAudioMessageBuilder audio() {
		return MessageBuilder.audio();
	}

	@Override
	public IImageMessageBuilder image() {
	    return MessageBuilder.image();
	}

	@Override
	public IFileMessageBuilder file() {
	    return MessageBuilder.file();
	}

	@Override
	public IVideoMessageBuilder video() {
	    return MessageBuilder.video();
	}

	public IAssociateMessageBuilder associate() {return MessageBuilder.associate();}

	/**
	 * The raw data string goes straight to the box builder's constructor; nothing is checked here.
	 */
	public IMessageBuilder box(String data) {return new BoxMessageBuilder(data);}

	public IControlMessageBuilder control() {return new ControlMessageBuilder();}

	public IMessageBuilder dispatchEvent(String action, String data, String broadcastData) {
		return new DispatchEventMessageBuilder(action, data, broadcastData);
	}

	public IMessageBuilder link(String baseUrl, String styleUrl, IMessagePictureInfo iconInfo, String title, String summary, String extra)
			throws IMCoreException {
		// Any IMCoreException raised while the link builder assembles its body reaches the caller
		// unchanged.
		return new LinkMessageBuilder(baseUrl, styleUrl, iconInfo, title, summary, extra);
	}

	public IMessageBuilder pspEvent(String eventType, String appId) { return new PspEventMessageBuilder(eventType, appId); }

	/**
	 * The builder comes back from content() already carrying the rich text.
	 */
	public IMessageBuilder rich(String richText) { return new RichMessageBuilder().content(richText); }

	/**
	 * 发送表情
	 * 
	 * @param previewUrl
	 *            表情预览图URL
	 * @param originUrl
	 *            表情原图URL
	 * @param x
	 *            表情预览图的宽
	 * @param y
	 *            表情预览图的高
	 * @param smileyAppId
	 *            表情所属应用Id
	 * @param smileyBizId
	 *            表情所属业务id
	 * @param whetherBig
	 *            是否是大表情（某些业务方仅支持大表情）
	 * @return 返回消息构建器
	 */
	public IMessageBuilder smiley(String previewUrl, String originUrl, String contentType, String smileyAppId,
								  String smileyBizId, int x, int y, boolean whetherBig) throws IMCoreException {
		// The body is created inside the builder's constructor, so bad smiley data can fail here
		// with IMCoreException rather than at build time.
		return new SmileyMessageBuilder(previewUrl, originUrl, contentType, smileyAppId, smileyBizId, x, y, whetherBig);
	}

	public IMessageBuilder sync(String info) { return new SyncMessageBuilder().content(info); }

	public IMessageBuilder tel(String info) { return new TelMessageBuilder().content(info); }

	@Override
	public IMessageBuilder customMessage(IMessageBody body) {
		// The supplied body is wrapped as is, so callers can send message kinds that have no
		// dedicated method in this factory.
		return new CustomMessageBuilder(body);
	}
}
