/*
 * Carries three login strings across a process boundary as a Parcelable: writeToParcel writes them
 * in a fixed order, and CREATOR rebuilds an instance through the Parcel constructor, which reads
 * them back in that same order.
 */
package com.nd.sdp.im.transportlayer.aidl.instream.login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Login credentials carried to the core layer with startIM: the auth data, the login info and
 * the user's unique id.
 */
public class AuthInfo implements Parcelable {
    private String loginAuth;
    private String loginInfo;
    private String uniqueId;

    public AuthInfo(String loginAuth, String loginInfo, String uniqueId) {
        this.loginAuth = loginAuth;
        this.loginInfo = loginInfo;
        this.uniqueId = uniqueId;
    }

    public String getLoginAuth() {
        return loginAuth;
    }

    public String getLoginInfo() {
        return loginInfo;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors; only plain strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the reads in the Parcel constructor; otherwise the values
        // land in the wrong fields on the receiving side.
        dest.writeString(this.loginAuth);
        dest.writeString(this.loginInfo);
        dest.writeString(this.uniqueId);
    }

    protected AuthInfo(Parcel in) {
        this.loginAuth = in.readString();
        this.loginInfo = in.readString();
        this.uniqueId = in.readString();
    }

    /**
     * Android's Parcelable unmarshalling looks up this static CREATOR field to rebuild instances.
     */
    public static final Creator<AuthInfo> CREATOR = new Creator<AuthInfo>() {
        @Override
        public AuthInfo createFromParcel(Parcel source) {
            return new AuthInfo(source);
        }

        @Override
        public AuthInfo[] newArray(int size) {
            return new AuthInfo[size];
        }
    };
}
