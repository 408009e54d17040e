/*
 * Starts an audio message from a local path or from known audio information. Either call can throw
 * IMCoreException instead of returning a builder.
 */
package com.nd.android.coresdk.message.messageCreator.interfaces;

import com.nd.android.coresdk.exception.IMCoreException;
import com.nd.android.coresdk.message.file.interfaces.fileinfo.IMessageAudioInfo;
import com.nd.android.coresdk.message.messageCreator.IMessageBuilder;

/**
 * 语音消息构建器
 */
public interface IAudioMessageBuilder {

    IMessageBuilder byPath(String path) throws IMCoreException;

    IMessageBuilder byInfo(IMessageAudioInfo audioInfo) throws IMCoreException;
}
