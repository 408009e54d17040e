/*
 * Summarizes one conversation message as its id plus an unread count, transported as a Parcelable.
 * There is no no-argument constructor, so instances come only from the two-value constructor or
 * from a parcel via CREATOR. The long is always written before the int and read back in that same
 * order.
 */
package com.nd.sdp.im.transportlayer.aidl.outstream;

import android.os.Parcel;
import android.os.Parcelable;

public class ReceiptSummary implements Parcelable {

   private long  mConvMsgId;
   private int mUnreadNum;

    public ReceiptSummary(long convMsgId, int unreadNum) {
        mConvMsgId = convMsgId;
        mUnreadNum = unreadNum;
    }

    public long getConvMsgId() {
        return mConvMsgId;
    }

    public void setConvMsgId(long convMsgId) {
        mConvMsgId = convMsgId;
    }

    public int getUnreadNum() {
        return mUnreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        mUnreadNum = unreadNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mConvMsgId);
        dest.writeInt(this.mUnreadNum);
    }

    protected ReceiptSummary(Parcel in) {
        this.mConvMsgId = in.readLong();
        this.mUnreadNum = in.readInt();
    }

    public static final Creator<ReceiptSummary> CREATOR = new Creator<ReceiptSummary>() {
        @Override
        public ReceiptSummary createFromParcel(Parcel source) {
            return new ReceiptSummary(source);
        }

        @Override
        public ReceiptSummary[] newArray(int size) {
            return new ReceiptSummary[size];
        }
    };

    /**
     * Prints both values; for example, id 7 with 3 unread gives ReceiptSummary{mConvMsgId=7,
     * mUnreadNum=3}.
     */
    @Override
    public String toString() {
        return "ReceiptSummary{" +
                "mConvMsgId=" + mConvMsgId +
                ", mUnreadNum=" + mUnreadNum +
                '}';
    }
}
