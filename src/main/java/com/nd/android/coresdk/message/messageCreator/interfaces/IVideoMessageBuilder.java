/*
 * Video builder whose setters return itself, so source, short mode and compression chain before
 * the inherited build. The source is a path and name, or video information with a picture.
 */
package com.nd.android.coresdk.message.messageCreator.interfaces;

import com.nd.android.coresdk.exception.IMCoreException;
import com.nd.android.coresdk.message.file.interfaces.fileinfo.IMessagePictureInfo;
import com.nd.android.coresdk.message.file.interfaces.fileinfo.IMessageVideoInfo;
import com.nd.android.coresdk.message.messageCreator.IMessageBuilder;

/**
 * 视频消息构建器
 */
public interface IVideoMessageBuilder extends IMessageBuilder {

    IVideoMessageBuilder byPath(String path, String videoName) throws IMCoreException;

    IVideoMessageBuilder byInfo(IMessageVideoInfo videoInfo, IMessagePictureInfo pictureInfo) throws IMCoreException;

    IVideoMessageBuilder setShort(boolean isShort);

    IVideoMessageBuilder needCompress();
}
