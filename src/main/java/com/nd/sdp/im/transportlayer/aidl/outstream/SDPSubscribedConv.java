/*
 * Bundles a subscribed conversation's id and type, a list of its SDPConvMessage entries and a read
 * cursor into one Parcelable. Setters return this so callers can chain them. The list is written
 * as a typed list between convType and readCursor, the same order in which the Parcel constructor
 * reads it.
 */
package com.nd.sdp.im.transportlayer.aidl.outstream;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 订阅会话的消息
 */

public class SDPSubscribedConv implements Parcelable {
    private String convId;
    private int convType;
    private List<SDPConvMessage> msgList;
    private long readCursor;

    public SDPSubscribedConv() {
    }

    public String getConvId() {
        return convId;
    }

    public SDPSubscribedConv setConvId(String convId) {
        this.convId = convId;
        return this;
    }

    public int getConvType() {
        return convType;
    }

    public SDPSubscribedConv setConvType(int convType) {
        this.convType = convType;
        return this;
    }

    public List<SDPConvMessage> getMsgList() {
        return msgList;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list are seen by this
     * object.
     */
    public SDPSubscribedConv setMsgList(List<SDPConvMessage> msgList) {
        this.msgList = msgList;
        return this;
    }

    public long getReadCursor() {
        return readCursor;
    }

    public SDPSubscribedConv setReadCursor(long readCursor) {
        this.readCursor = readCursor;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.convId);
        dest.writeInt(this.convType);
        // writeTypedList writes a count followed by each element's own writeToParcel. A null list
        // is written as -1 and comes back as null from createTypedArrayList, while an empty list
        // returns as an empty ArrayList.
        dest.writeTypedList(this.msgList);
        dest.writeLong(this.readCursor);
    }

    protected SDPSubscribedConv(Parcel in) {
        this.convId = in.readString();
        this.convType = in.readInt();
        this.msgList = in.createTypedArrayList(SDPConvMessage.CREATOR);
        this.readCursor = in.readLong();
    }

    public static final Creator<SDPSubscribedConv> CREATOR = new Creator<SDPSubscribedConv>() {
        @Override
        public SDPSubscribedConv createFromParcel(Parcel source) {
            return new SDPSubscribedConv(source);
        }

        @Override
        public SDPSubscribedConv[] newArray(int size) {
            return new SDPSubscribedConv[size];
        }
    };
}
