/*
 * Records how far a conversation has been read: a conversation id, the id of the last message read
 * and a time, sent between processes as a Parcelable. The fields are public and mutable, and the
 * three constructors fill all, two or none of them. The parcel form writes and reads them in the
 * same order: id, message id, then time.
 */
package com.nd.sdp.im.transportlayer.aidl.outstream;

import android.os.Parcel;
import android.os.Parcelable;

public class ConvReadCursor implements Parcelable {

    public String conversationId;
    public long lastReadMsgId;
    public long time;

    public ConvReadCursor(String conversationId, long lastReadMsgId, long time) {
        this.conversationId = conversationId;
        this.lastReadMsgId = lastReadMsgId;
        this.time = time;
    }

    /**
     * Leaves time at 0, so on the far side a cursor built this way cannot be told apart from one
     * given an explicit time of 0.
     */
    public ConvReadCursor(String conversationId, long lastReadMsgId) {
        this.conversationId = conversationId;
        this.lastReadMsgId = lastReadMsgId;
        this.time = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.conversationId);
        dest.writeLong(this.lastReadMsgId);
        dest.writeLong(this.time);
    }

    public ConvReadCursor() {
    }

    protected ConvReadCursor(Parcel in) {
        this.conversationId = in.readString();
        this.lastReadMsgId = in.readLong();
        this.time = in.readLong();
    }

    public static final Creator<ConvReadCursor> CREATOR = new Creator<ConvReadCursor>() {
        @Override
        public ConvReadCursor createFromParcel(Parcel source) {
            return new ConvReadCursor(source);
        }

        @Override
        public ConvReadCursor[] newArray(int size) {
            return new ConvReadCursor[size];
        }
    };

    @Override
    public String toString() {
        return "ConvReadCursor{" +
                "conversationId='" + conversationId + '\'' +
                ", lastReadMsgId=" + lastReadMsgId +
                ", time=" + time +
                '}';
    }
}
