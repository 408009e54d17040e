/*
 * Starts a picture message. A path gives a builder that can still choose compression, while known
 * picture information goes straight to the general builder.
 */
package com.nd.android.coresdk.message.messageCreator.interfaces;

import com.nd.android.coresdk.exception.IMCoreException;
import com.nd.android.coresdk.message.file.interfaces.fileinfo.IMessagePictureInfo;
import com.nd.android.coresdk.message.messageCreator.IMessageBuilder;

/**
 * 图片消息构建器
 */
public interface IImageMessageBuilder {

    IImageMessagePathBuilder byPath(String path) throws IMCoreException;

    IMessageBuilder byInfo(IMessagePictureInfo pictureInfo) throws IMCoreException;
}
