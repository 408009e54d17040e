/*
 * Describes one login session: when it started, when it was last active, where it came from, and a
 * nested LoginedDeviceInfo for the client. Gson maps the fields through @SerializedName alone,
 * with no @Expose. The Parcel form nests the device info with writeParcelable, and readParcelable
 * rebuilds it through LoginedDeviceInfo's CREATOR.
 */
package com.nd.sdp.im.transportlayer.aidl.instream;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 登陆信息实体
 */
public class LoginDetail implements Parcelable {
    //    登录时间
    @SerializedName("login_time")
    private long loginTime;
    public long getLastActiveTime() {
        return lastActiveTime;
    }

    public void setLastActiveTime(long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }



    //    最后活跃时间
    @SerializedName("last_active_time")
    private long lastActiveTime;

    public String getLoginAddr() {
        return loginAddr;
    }

    public void setLoginAddr(String loginAddr) {
        this.loginAddr = loginAddr;
    }

    //    登录地址
    @SerializedName("login_addr")
    private String loginAddr;

    public LoginDetail() {
    }

    public LoginedDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(LoginedDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    @SerializedName("client_info")
    private LoginedDeviceInfo deviceInfo;



    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel order is loginTime, loginAddr, deviceInfo, lastActiveTime. The Parcel
     * constructor reads back in exactly this sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(loginTime);
        dest.writeString(loginAddr);
        // writeParcelable also records the object's class so that readParcelable can find its
        // CREATOR. This is why the Parcel constructor passes LoginedDeviceInfo's class loader.
        dest.writeParcelable(deviceInfo, flags);
        dest.writeLong(lastActiveTime);
    }

    protected LoginDetail(Parcel in) {
        this.loginTime = in.readLong();
        this.loginAddr = in.readString();
        // The class loader given here must be able to load LoginedDeviceInfo, or the nested object
        // cannot be rebuilt.
        this.deviceInfo = in.readParcelable(LoginedDeviceInfo.class.getClassLoader());
        this.lastActiveTime = in.readLong();
    }

    public static final Parcelable.Creator<LoginDetail> CREATOR = new Parcelable.Creator<LoginDetail>() {
        @Override
        public LoginDetail createFromParcel(Parcel source) {
            return new LoginDetail(source);
        }

        @Override
        public LoginDetail[] newArray(int size) {
            return new LoginDetail[size];
        }
    };
}
