/*
 * Adapts incoming messages to the IReceivedMessage interface. An arrive message is wrapped by
 * reference. A conversation message is first copied field by field into a new SDPArriveMessage,
 * and the detailed variant also sets conversation id, type and owner uid on the copy. TempMessage
 * forwards most getters to the wrapped message and returns fixed values for send-side fields:
 * zero, false, null or a new empty list.
 */
package com.nd.sdp.im.imcore.connect;

import com.nd.sdp.im.imcore.message.IReceivedMessage;
import com.nd.sdp.im.transportlayer.aidl.instream.IArriveMessage;
import com.nd.sdp.im.transportlayer.aidl.outstream.SDPArriveMessage;
import com.nd.sdp.im.transportlayer.aidl.outstream.SDPConvMessage;

import java.util.ArrayList;
import java.util.List;

class MessageCaster {

    /**
     * No copy is made, so the wrapper reads the given message live and later changes to it show
     * through. Of the wrapper's methods, only toString checks for a null message.
     */
    static IReceivedMessage wrapArriveMessage(IArriveMessage arriveMessage) {
        return new TempMessage(arriveMessage);
    }

    static IReceivedMessage wrapConvMessage(SDPConvMessage msg) {
        // Conversation id, conversation type and owner uid are never set on this copy, so the
        // matching getters return whatever SDPArriveMessage holds by default.
        SDPArriveMessage arriveMessage = toArriveMessage(msg);
        return new TempMessage(arriveMessage);
    }

    /**
     * Use this variant when the caller knows the conversation context. The three extra values are
     * written onto the fresh copy before it is wrapped.
     */
    static IReceivedMessage wrapConvMessageWithDetails(SDPConvMessage msg, String conversationId, int convType, long ownerUid) {
        SDPArriveMessage arriveMessage = toArriveMessage(msg);
        arriveMessage.setConversationId(conversationId);
        arriveMessage.setConvType(convType);
        arriveMessage.setOwnerUid(ownerUid);
        arriveMessage.setQosFlag(msg.getQosFlag());
        return new TempMessage(arriveMessage);
    }

    /**
     * A read-only view of an arrive message. The setter does nothing, so a resend count passed in
     * is lost.
     */
    private static class TempMessage implements IReceivedMessage {
        private IArriveMessage arriveMessage;

        TempMessage(IArriveMessage arriveMessage) {
            this.arriveMessage = arriveMessage;
        }

        @Override
        public void setResendAndSave(int resend) {
            // used for sending msg
        }

        @Override
        public long getMsgId() {
            return arriveMessage.getMsgId();
        }

        @Override
        public long getTime() {
            return arriveMessage.getTime();
        }

        @Override
        public int getResend() {
            // used for sending msg
            return 0;
        }

        @Override
        public int getSeq() {
            // used for sending msg
            return 0;
        }

        @Override
        public int getQosFlag() {
            return arriveMessage.getQosFlag();
        }

        @Override
        public int getConversationType() {
            return arriveMessage.getConvType();
        }

        @Override
        public int getFlag() {
            return arriveMessage.getFlag();
        }

        @Override
        public List<String> getPrivateReceivers() {
            // can not get the value now
            // can only used for sending msg
            return new ArrayList<>();
        }

        @Override
        public boolean isNeedFeedback() {
            // used for sending msg
            return false;
        }

        @Override
        public String getContentType() {
            // Returns null for every message, whatever the wrapped message holds.
            return null;
        }

        @Override
        public String getSendContent() {
            // The received body is exposed through the same getter that outgoing messages use for
            // their send content.
            return arriveMessage.getContent();
        }

        @Override
        public String getLocalMsgID() {
            // used for sending msg
            return null;
        }

        @Override
        public String getConversationId() {
            return arriveMessage.getConversationId();
        }

        @Override
        public long getInboxMsgId() {
            return arriveMessage.getInboxMsgId();
        }

        @Override
        public long getMsgSeq() {
            return arriveMessage.getMsgSeq();
        }

        @Override
        public String getAttrs() {
            return arriveMessage.getAttrs();
        }

        @Override
        public boolean isRead() {
            return arriveMessage.isRead();
        }

        @Override
        public int getPlatformType() {
            return arriveMessage.getPlatformType();
        }

        @Override
        public boolean isListen() {
            return arriveMessage.isListen();
        }

        @Override
        public long getOwnerUid() {
            return arriveMessage.getOwnerUid();
        }

        @Override
        public String getSender() {
            // For messages built from a conversation message, this is the value copied from
            // getSendUid.
            return arriveMessage.getSenderUri();
        }

        @Override
        public String toString() {
            // Lets logging handle a wrapper built around null without throwing.
            if (null == arriveMessage) {
                return "arrive msg is null";
            } else {
                return arriveMessage.toString();
            }
        }

        @Override
        public boolean isRecall() {
            return arriveMessage.isRecall();
        }
    }

    /**
     * Message time comes from getMsgTime and message id from getConvMsgID. Content, sender,
     * recall, platform type, QoS flag, flag and attrs are copied under matching names. Inbox id,
     * message sequence, read and listen flags are not copied and keep the new object's defaults.
     */
    private static SDPArriveMessage toArriveMessage(SDPConvMessage msg) {
        SDPArriveMessage arriveMessage = new SDPArriveMessage();
        arriveMessage.setTime(msg.getMsgTime());
        arriveMessage.setMsgId(msg.getConvMsgID());
        arriveMessage.setContent(msg.getContent());
        arriveMessage.setSenderUri(msg.getSendUid());
        arriveMessage.setRecall(msg.isRecall());
        arriveMessage.setPlatformType(msg.getPlatformType());
        arriveMessage.setQosFlag(msg.getQosFlag());
        arriveMessage.setFlag(msg.getFlag());
        arriveMessage.setAttrs(msg.getAttrs());

        return arriveMessage;
    }
}
