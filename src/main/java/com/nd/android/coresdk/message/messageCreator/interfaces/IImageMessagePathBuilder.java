/*
 * A picture message built from a local path, with compression available before build.
 */
package com.nd.android.coresdk.message.messageCreator.interfaces;

import com.nd.android.coresdk.message.messageCreator.IMessageBuilder;

/**
 * 本地图片消息构建器, 可选择压缩
 */
public interface IImageMessagePathBuilder extends IMessageBuilder {

    IMessageBuilder needCompress();
}
