/*
 * Pairs a platform code and a numeric point id with a nested LoginDetail, filled through plain
 * getters and setters, and moves the three across processes as a Parcelable. Serialization writes
 * platform, then the nested parcelable, then pointId. That order differs from the field
 * declarations but must match the Parcel constructor.
 */
package com.nd.sdp.im.transportlayer.aidl.outstream;

import android.os.Parcel;
import android.os.Parcelable;

import com.nd.sdp.im.transportlayer.aidl.instream.LoginDetail;

public class LoginDetailItem implements Parcelable {

    private int platform;
    private long pointId;
    private LoginDetail loginDetail;

    public long getPointId() {
        return pointId;
    }

    public void setPointId(long pointId) {
        this.pointId = pointId;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public LoginDetail getLoginDetail() {
        return loginDetail;
    }

    public void setLoginDetail(LoginDetail loginDetail) {
        this.loginDetail = loginDetail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.platform);
        dest.writeParcelable(this.loginDetail, flags);
        dest.writeLong(this.pointId);
    }

    public LoginDetailItem() {
    }

    protected LoginDetailItem(Parcel in) {
        this.platform = in.readInt();
        // The nested object is read with LoginDetail's class loader so the receiving side can
        // resolve its CREATOR. A null loginDetail written by writeParcelable comes back as null.
        this.loginDetail = in.readParcelable(LoginDetail.class.getClassLoader());
        this.pointId = in.readLong();
    }

    public static final Creator<LoginDetailItem> CREATOR = new Creator<LoginDetailItem>() {
        @Override
        public LoginDetailItem createFromParcel(Parcel source) {
            return new LoginDetailItem(source);
        }

        @Override
        public LoginDetailItem[] newArray(int size) {
            return new LoginDetailItem[size];
        }
    };
}
