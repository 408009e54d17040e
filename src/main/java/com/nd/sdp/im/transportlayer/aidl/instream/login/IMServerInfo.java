/*
 * Holds a server address and port and carries them across process boundaries as an Android
 * Parcelable. The constructor fixes both values and there are no setters. writeToParcel and the
 * Parcel constructor must keep the same string-then-int order so that CREATOR rebuilds an equal
 * object.
 */
package com.nd.sdp.im.transportlayer.aidl.instream.login;

import android.os.Parcel;
import android.os.Parcelable;

public class IMServerInfo implements Parcelable {
    private String serverUrl;
    private int port;

    public IMServerInfo(String serverUrl, int port) {
        this.serverUrl = serverUrl;
        this.port = port;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public int getPort() {
        return port;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.serverUrl);
        dest.writeInt(this.port);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. Swapping the two reads would misinterpret
     * the bytes on the receiving side.
     */
    protected IMServerInfo(Parcel in) {
        this.serverUrl = in.readString();
        this.port = in.readInt();
    }

    public static final Creator<IMServerInfo> CREATOR = new Creator<IMServerInfo>() {
        @Override
        public IMServerInfo createFromParcel(Parcel source) {
            return new IMServerInfo(source);
        }

        @Override
        public IMServerInfo[] newArray(int size) {
            return new IMServerInfo[size];
        }
    };
}
