/*
 * Carries one message delivered to the app. It implements IArriveMessage, giving read access to
 * its sender, content, ids, conversation, flags and attributes, and Parcelable so it can cross
 * process boundaries. A producer creates it empty and fills it through setters, while consumers
 * read it through the interface getters. writeToParcel and the Parcel constructor walk all
 * seventeen fields in one fixed order, so adding or moving a field means changing both methods
 * identically.
 */
package com.nd.sdp.im.transportlayer.aidl.outstream;

import android.os.Parcel;
import android.os.Parcelable;

import com.nd.sdp.im.transportlayer.aidl.instream.IArriveMessage;

/**
 * 消息服务发送到到用户APP的消息
 */
public class SDPArriveMessage implements Parcelable, IArriveMessage {

    /**
     * String fields start as empty strings and numeric and boolean fields as zero or false. A
     * message built with the no-argument constructor therefore returns no null from any getter
     * until a setter stores null.
     */
    private String senderUri = "";
    private String content = "";
    private long msgId = 0;
    private long time = 0;
    private long inboxMsgId = 0;
    private String conversationId = "";
    private int convType = 0;
    private boolean read = false;
    private boolean needAck = false;
    private boolean listen = false;
    private boolean recall = false;
    private int platformType = 0;
    private long ownerUid = 0;
    private long msgSeq = 0;
    private int qosFlag = 0;
    private int flag = 0;
    private String attrs = "";
    public SDPArriveMessage() {
    }

    @Override
    public String getSenderUri(){
        return senderUri;
    }

    public void setSenderUri(String senderUri) {
        this.senderUri = senderUri;
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    @Override
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public long getInboxMsgId() {
        return inboxMsgId;
    }

    public void setInboxMsgId(long inboxMsgId) {
        this.inboxMsgId = inboxMsgId;
    }

    @Override
    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    @Override
    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    @Override
    public int getConvType() {
        return convType;
    }

    public void setConvType(int convType) {
        this.convType = convType;
    }

    @Override
    public boolean isNeedAck() {
        return needAck;
    }

    public void setNeedAck(boolean needAck) {
        this.needAck = needAck;
    }

    @Override
    public boolean isListen() {
        return listen;
    }

    public void setListen(boolean listen) {
        this.listen = listen;
    }

    @Override
    public boolean isRecall() {
        return recall;
    }

    @Override
    public int getPlatformType() {
        return platformType;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    public void setRecall(boolean recall) {
        this.recall = recall;
    }

    @Override
    public long getOwnerUid() {
        return ownerUid;
    }

    @Override
    public long getMsgSeq() {
        return msgSeq;
    }

    @Override
    public int getFlag() {
        return flag;
    }

    @Override
    public String getAttrs() {
        return attrs;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setAttrs(String attrs) {
        this.attrs = attrs;
    }

    @Override
    public int getQosFlag() {
        return qosFlag;
    }

    public void setQosFlag(int qosFlag) {
        this.qosFlag = qosFlag;
    }

    public void setOwnerUid(long ownerUid) {
        this.ownerUid = ownerUid;
    }

    public void setMsgSeq(long msgSeq) {
        this.msgSeq = msgSeq;
    }

    /**
     * Includes only the sender, both ids, the conversation id and flag, leaving out content and
     * the other fields. For example, sender u1, msgId 5, inbox id 9, conversation c and flag 0
     * give {strSenderUri='u1', lMsgId=5, lInboxMsgId=9, strConversationId='c', mFlag=0}.
     */
    @Override
    public String toString() {
        return "{strSenderUri='" + senderUri + '\'' +
                ", lMsgId=" + msgId +
                ", lInboxMsgId=" + inboxMsgId +
                ", strConversationId='" + conversationId + '\'' +
                ", mFlag=" + flag +"}";
    }
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the wire layout: sender, content, three longs and the conversation
     * id, then convType, four flag bytes, and the remaining ints, longs and attrs. The Parcel
     * constructor below must read in this same sequence, or every later field is shifted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.senderUri);
        dest.writeString(this.content);
        dest.writeLong(this.msgId);
        dest.writeLong(this.time);
        dest.writeLong(this.inboxMsgId);
        dest.writeString(this.conversationId);
        dest.writeInt(this.convType);
        // Each boolean is packed into one byte, 1 for true and 0 for false, and the reader treats
        // any nonzero byte as true.
        dest.writeByte(this.read ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needAck ? (byte) 1 : (byte) 0);
        dest.writeByte(this.listen ? (byte) 1 : (byte) 0);
        dest.writeByte(this.recall ? (byte) 1 : (byte) 0);
        dest.writeInt(this.platformType);
        dest.writeLong(this.ownerUid);
        dest.writeLong(this.msgSeq);
        dest.writeInt(this.qosFlag);
        dest.writeInt(this.flag);
        dest.writeString(this.attrs);
    }

    /**
     * Mirrors writeToParcel field by field. A null string written for any text field is read back
     * as null, replacing the empty-string default.
     */
    protected SDPArriveMessage(Parcel in) {
        this.senderUri = in.readString();
        this.content = in.readString();
        this.msgId = in.readLong();
        this.time = in.readLong();
        this.inboxMsgId = in.readLong();
        this.conversationId = in.readString();
        this.convType = in.readInt();
        this.read = in.readByte() != 0;
        this.needAck = in.readByte() != 0;
        this.listen = in.readByte() != 0;
        this.recall = in.readByte() != 0;
        this.platformType = in.readInt();
        this.ownerUid = in.readLong();
        this.msgSeq = in.readLong();
        this.qosFlag = in.readInt();
        this.flag = in.readInt();
        this.attrs = in.readString();
    }

    /**
     * CREATOR is the static field the Android runtime looks up to rebuild instances, and newArray
     * lets typed arrays of messages be unparcelled.
     */
    public static final Creator<SDPArriveMessage> CREATOR = new Creator<SDPArriveMessage>() {
        @Override
        public SDPArriveMessage createFromParcel(Parcel source) {
            return new SDPArriveMessage(source);
        }

        @Override
        public SDPArriveMessage[] newArray(int size) {
            return new SDPArriveMessage[size];
        }
    };
}
