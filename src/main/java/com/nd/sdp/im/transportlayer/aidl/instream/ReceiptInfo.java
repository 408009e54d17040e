/*
 * Carries one uid across processes as a Parcel holding a single string. Both the Parcel
 * constructor and CREATOR rebuild it from that string.
 */
package com.nd.sdp.im.transportlayer.aidl.instream;

import android.os.Parcel;
import android.os.Parcelable;

public class ReceiptInfo implements Parcelable {
    private String mUid;

    public ReceiptInfo(String uid) {
        this.mUid = uid;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mUid);
    }

    /**
     * Reads back the single string written by writeToParcel.
     */
    protected ReceiptInfo(Parcel in) {
        this.mUid = in.readString();
    }

    public static final Parcelable.Creator<ReceiptInfo> CREATOR = new Parcelable.Creator<ReceiptInfo>() {
        @Override
        public ReceiptInfo createFromParcel(Parcel source) {
            return new ReceiptInfo(source);
        }

        @Override
        public ReceiptInfo[] newArray(int size) {
            return new ReceiptInfo[size];
        }
    };
}
