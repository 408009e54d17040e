package com.nd.sdp.im.imcore.message;

import com.nd.sdp.im.transportlayer.aidl.instream.IMessage;

/**
 * A message handed to the core layer for sending.
 */
public interface ISendMessage extends IMessage {

    String getSender();

    void setExtraMsg(String key, String value);

    void setReplaceContent(String content);
}
