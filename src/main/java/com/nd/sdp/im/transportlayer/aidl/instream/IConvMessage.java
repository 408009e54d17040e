package com.nd.sdp.im.transportlayer.aidl.instream;

/**
 * A message read from a conversation's history or its batch pushes.
 */
public interface IConvMessage {

    String getSendUid();

    long getConvMsgID();

    long getMsgTime();

    String getContent();

    boolean isRecall();

    int getPlatformType();

    int getQosFlag();

    int getFlag();

    String getAttrs();
}
