package com.nd.sdp.im.transportlayer.aidl.instream;

/**
 * A message the core layer received from the inbox and hands to the upper layer.
 */
public interface IArriveMessage {

    String getSenderUri();

    String getContent();

    long getMsgId();

    long getTime();

    long getInboxMsgId();

    String getConversationId();

    boolean isRead();

    int getConvType();

    boolean isNeedAck();

    boolean isListen();

    boolean isRecall();

    int getPlatformType();

    long getOwnerUid();

    long getMsgSeq();

    int getFlag();

    String getAttrs();

    int getQosFlag();
}
