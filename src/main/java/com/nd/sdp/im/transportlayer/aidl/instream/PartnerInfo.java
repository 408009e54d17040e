/*
 * Pairs a conversation id with a uid as two strings. It has no Gson annotations, so it moves only
 * as a Parcel, conversation id first and uid second, and the Parcel constructor reads them back in
 * that order.
 */
package com.nd.sdp.im.transportlayer.aidl.instream;

import android.os.Parcel;
import android.os.Parcelable;

public class PartnerInfo implements Parcelable {
    private String mConvId;
    private String mUid;

    public PartnerInfo(String convId, String uid) {
        this.mConvId = convId;
        this.mUid = uid;
    }

    public String getConvId() {
        return mConvId;
    }

    public void setConvId(String convId) {
        this.mConvId = convId;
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

    /**
     * The conversation id is written first and the uid second, matching the Parcel constructor's
     * reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mConvId);
        dest.writeString(this.mUid);
    }

    protected PartnerInfo(Parcel in) {
        this.mConvId = in.readString();
        this.mUid = in.readString();
    }

    public static final Parcelable.Creator<PartnerInfo> CREATOR = new Parcelable.Creator<PartnerInfo>() {
        @Override
        public PartnerInfo createFromParcel(Parcel source) {
            return new PartnerInfo(source);
        }

        @Override
        public PartnerInfo[] newArray(int size) {
            return new PartnerInfo[size];
        }
    };

    @Override
    public String toString() {
        // Both values are single-quoted so that null and empty strings can be told apart in the
        // output.
        return "PartnerInfo{" +
                "mConvId='" + mConvId + '\'' +
                ", mUid='" + mUid + '\'' +
                '}';
    }
}
