/*
 * Holds one message of a subscribed conversation, exposed read-only through IConvMessage and moved
 * between processes as a Parcelable. It is filled either through the seven-argument constructor or
 * through the no-argument one plus setters. SDPSubscribedConv parcels lists of it through CREATOR.
 * Serialization writes nine fields in one order that the Parcel constructor must mirror.
 */
package com.nd.sdp.im.transportlayer.aidl.outstream;

import android.os.Parcel;
import android.os.Parcelable;

import com.nd.sdp.im.transportlayer.aidl.instream.IConvMessage;

/**
 * SDP给用户返回的订阅会话消息内容
 */

public class SDPConvMessage implements Parcelable, IConvMessage {

    private String sendUid = "";
    private long convMsgID = 0;
    private long msgTime = 0;
    private String content = "";
    private boolean recall = false;
    private int platformType = 0;
    /**
     * Unlike the fields above, qosFlag, flag and attrs have no initializer, so attrs is null on an
     * object built with the no-argument constructor until something assigns it.
     */
    private int qosFlag;
    private int flag;
    private String attrs;

    public SDPConvMessage() {

    }

    /**
     * platformType and qosFlag are not parameters, so they keep their defaults of 0 unless
     * setPlatformType or setQosFlag is called afterwards.
     */
    public SDPConvMessage(String sendUid, long convMsgID, long msgTime, String content, boolean recall, int flag,
                          String attrs) {
        this.sendUid = sendUid;
        this.convMsgID = convMsgID;
        this.msgTime = msgTime;
        this.content = content;
        this.recall = recall;
        this.flag = flag;
        this.attrs = attrs;
    }

    @Override
    public String getSendUid() {
        return sendUid;
    }

    @Override
    public long getConvMsgID() {
        return convMsgID;
    }

    @Override
    public long getMsgTime() {
        return msgTime;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public boolean isRecall() {
        return recall;
    }

    @Override
    public int getPlatformType() {
        return platformType;
    }

    @Override
    public int getQosFlag() {
        return qosFlag;
    }

    @Override
    public int getFlag() {
        return flag;
    }

    @Override
    public String getAttrs() {
        return attrs;
    }

    public void setQosFlag(int qosFlag) {
        this.qosFlag = qosFlag;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    /**
     * Assigns sendUid, the field that getSendUid returns, despite the different setter name.
     */
    public void setStrSendUid(String strSendUid) {
        this.sendUid = strSendUid;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * The value printed after mFlag is qosFlag rather than the flag field, so with qosFlag 1 and
     * flag 4 the output ends with mFlag=1}.
     */
    @Override
    public String toString() {
        return "{strSenderUri='" + sendUid + '\'' +
                ", lMsgId=" + convMsgID +
                ", lMsgTime=" + msgTime +
                ", mFlag=" + qosFlag + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sendUid);
        dest.writeLong(this.convMsgID);
        dest.writeLong(this.msgTime);
        dest.writeString(this.content);
        // recall travels as a single byte, 1 or 0, and is restored as true for any nonzero byte.
        dest.writeByte(this.recall ? (byte) 1 : (byte) 0);
        dest.writeInt(this.platformType);
        dest.writeInt(this.qosFlag);
        dest.writeInt(this.flag);
        dest.writeString(this.attrs);
    }

    protected SDPConvMessage(Parcel in) {
        this.sendUid = in.readString();
        this.convMsgID = in.readLong();
        this.msgTime = in.readLong();
        this.content = in.readString();
        this.recall = in.readByte() != 0;
        this.platformType = in.readInt();
        this.qosFlag = in.readInt();
        this.flag = in.readInt();
        this.attrs = in.readString();
    }

    public static final Creator<SDPConvMessage> CREATOR = new Creator<SDPConvMessage>() {
        @Override
        public SDPConvMessage createFromParcel(Parcel source) {
            return new SDPConvMessage(source);
        }

        @Override
        public SDPConvMessage[] newArray(int size) {
            return new SDPConvMessage[size];
        }
    };
}
