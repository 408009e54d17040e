package com.nd.sdp.im.transportlayer.aidl.instream;

import java.util.List;

/**
 * A message the upper layer hands to the core layer: sent, acked, marked read, recalled, burned
 * or flagged. BaseSdpMessage carries it across processes.
 */
public interface IMessage {

    String getSendContent();

    long getMsgId();

    long getTime();

    String getConversationId();

    int getSeq();

    long getInboxMsgId();

    int getResend();

    void setResendAndSave(int resend);

    int getQosFlag();

    String getLocalMsgID();

    String getContentType();

    boolean isNeedFeedback();

    long getMsgSeq();

    int getConversationType();

    int getFlag();

    List<String> getPrivateReceivers();

    String getAttrs();
}
