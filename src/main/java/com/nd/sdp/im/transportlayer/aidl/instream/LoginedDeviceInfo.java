/*
 * Describes the client device behind one login: its name, network type, version, and encrypt and
 * isagent flags. These map to JSON keys by @SerializedName. LoginDetail nests it with
 * writeParcelable, so its CREATOR and its Parcel layout (three strings, then two ints) must stay
 * consistent for LoginDetail to rebuild it.
 */
package com.nd.sdp.im.transportlayer.aidl.instream;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LoginedDeviceInfo implements Parcelable {
    //    登录设备信息
    @SerializedName("device_name")
    private String deviceName;
    //    网络类型
    @SerializedName("network_type")
    private String networkType;
    //    客户端版本
    @SerializedName("version")
    private String version;
    //    是否加密
    @SerializedName("encrypt")
    private int encrypt;
    /**
     * This int maps to the JSON key "isagent". Like encrypt, it is stored as a number, not a
     * boolean.
     */
    @SerializedName("isagent")
    private int isAgent;

    public LoginedDeviceInfo() {
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(int encrypt) {
        this.encrypt = encrypt;
    }

    public int getIsAgent() {
        return isAgent;
    }

    public void setIsAgent(int isAgent) {
        this.isAgent = isAgent;
    }



    @Override
    public int describeContents() {
        return 0;
    }



    /**
     * Three strings come first, then encrypt and then isAgent. The Parcel constructor reads them
     * in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceName);
        dest.writeString(networkType);
        dest.writeString(version);
        dest.writeInt(encrypt);
        dest.writeInt(isAgent);
    }

    /**
     * Changing the order here without changing writeToParcel would swap values; for example,
     * encrypt would read isAgent's value.
     */
    protected LoginedDeviceInfo(Parcel in) {
        this.deviceName = in.readString();
        this.networkType = in.readString();
        this.version = in.readString();
        this.encrypt = in.readInt();
        this.isAgent = in.readInt();
    }

    public static final Creator<LoginedDeviceInfo> CREATOR = new Creator<LoginedDeviceInfo>() {
        public LoginedDeviceInfo createFromParcel(Parcel source) {
            return new LoginedDeviceInfo(source);
        }

        public LoginedDeviceInfo[] newArray(int size) {
            return new LoginedDeviceInfo[size];
        }
    };
}
