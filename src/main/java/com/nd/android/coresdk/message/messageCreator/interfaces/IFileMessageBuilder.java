/*
 * Starts a file message from a local path or from known file information. Each returns the general
 * builder or throws IMCoreException.
 */
package com.nd.android.coresdk.message.messageCreator.interfaces;

import com.nd.android.coresdk.exception.IMCoreException;
import com.nd.android.coresdk.message.file.interfaces.fileinfo.IMessageFileInfo;
import com.nd.android.coresdk.message.messageCreator.IMessageBuilder;

/**
 * 文件消息构建器
 */
public interface IFileMessageBuilder {

    IMessageBuilder byPath(String path) throws IMCoreException;

    IMessageBuilder byInfo(IMessageFileInfo fileInfo) throws IMCoreException;
}
