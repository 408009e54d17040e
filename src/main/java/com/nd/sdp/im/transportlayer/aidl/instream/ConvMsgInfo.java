/*
 * Pairs a conversation message id with the uid of its sender. It maps to the JSON keys conv_msg_id
 * and sender_uid and crosses processes as a Parcel holding a long and then a string.
 */
package com.nd.sdp.im.transportlayer.aidl.instream;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConvMsgInfo implements Parcelable{
    @Expose
    @SerializedName("conv_msg_id")
    private long convMsgId;
    @Expose
    @SerializedName("sender_uid")
    private String senderUid;

    public ConvMsgInfo(long convMsgId, String senderUid) {
        this.convMsgId = convMsgId;
        this.senderUid = senderUid;
    }

    public long getConvMsgId() {
        return convMsgId;
    }

    public void setConvMsgId(long convMsgId) {
        this.convMsgId = convMsgId;
    }

    public String getSenderUid() {
        return senderUid;
    }

    public void setSenderUid(String senderUid) {
        this.senderUid = senderUid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The long goes first and the string second. The Parcel constructor reads them back in that
     * same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.convMsgId);
        dest.writeString(this.senderUid);
    }

    /**
     * A Parcel written in any other order would put the sender's string bytes into the long and
     * shift the rest.
     */
    protected ConvMsgInfo(Parcel in) {
        this.convMsgId = in.readLong();
        this.senderUid = in.readString();
    }

    public static final Parcelable.Creator<ConvMsgInfo> CREATOR = new Parcelable.Creator<ConvMsgInfo>() {
        @Override
        public ConvMsgInfo createFromParcel(Parcel source) {
            return new ConvMsgInfo(source);
        }

        @Override
        public ConvMsgInfo[] newArray(int size) {
            return new ConvMsgInfo[size];
        }
    };

    @Override
    public String toString() {
        // The labels use an "m" prefix even though the fields have none. Code that parses these
        // log lines sees mConvMsgId and mSenderUid.
        return "ConvMsgInfo{" +
                "mConvMsgId=" + convMsgId +
                ", mSenderUid='" + senderUid + '\'' +
                '}';
    }
}
