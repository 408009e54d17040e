/*
 * Describes a user's online presence as a uid, an array of platform codes and a push flag, passed
 * between processes as a Parcelable through public fields.
 */
package com.nd.sdp.im.transportlayer.aidl.outstream;

import android.os.Parcel;
import android.os.Parcelable;

public class IMOnlineInfo implements Parcelable {
    public String uid;
    public int[] platforms;
    public boolean isIOsPushing; //是否支持iOS普通推送

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        // A null platforms array is written as a length of -1 and comes back from createIntArray
        // as null, so readers must handle null as well as an empty array.
        dest.writeIntArray(this.platforms);
        dest.writeByte(this.isIOsPushing ? (byte) 1 : (byte) 0);
    }

    protected IMOnlineInfo(Parcel in) {
        this.uid = in.readString();
        this.platforms = in.createIntArray();
        this.isIOsPushing = in.readByte() != 0;
    }

    public IMOnlineInfo() {

    }

    public static final Creator<IMOnlineInfo> CREATOR = new Creator<IMOnlineInfo>() {
        @Override
        public IMOnlineInfo createFromParcel(Parcel source) {
            return new IMOnlineInfo(source);
        }

        @Override
        public IMOnlineInfo[] newArray(int size) {
            return new IMOnlineInfo[size];
        }
    };
}
