package com.nd.android.coresdk.business.ip;

import com.nd.android.coresdk.common.IMSDKGlobalVariable;
import com.nd.android.coresdk.common.enumConst.Platform;

/**
 * Login record of one of the user's own sessions. Timestamps and pointId are longs, and the
 * remaining flags are kept as strings.
 */
public class LoginDetailInfo {
    /*设备名*/
    public String deviceName;
    /*网络环境*/
    public String networkType;
    /*版本*/
    public String version;
    /*是否加密*/
    public String encrypt;
    /*是否为代理设备*/
    public String isAgent;
    /*登录时间 时间戳*/
    public long loginTime;
    /*登录地点*/
    public String loginAddress;
    /*Platform 平台*/
    public Platform platform;
    /*最后活跃时间 时间戳*/
    public long lastActiveTime;
    /*客户端长整型*/
    public long pointId;

    /**
     * True only for the Android entry of this session's pointId, so another Android session is
     * told apart.
     */
    public boolean isCurrentDevice(){
        return platform == Platform.ANDROID && pointId == IMSDKGlobalVariable.getPointId();
    }

    @Override
    public String toString() {
        return "LoginDetailInfo{" +
                "deviceName='" + deviceName + '\'' +
                ", networkType='" + networkType + '\'' +
                ", version='" + version + '\'' +
                ", encrypt='" + encrypt + '\'' +
                ", isAgent='" + isAgent + '\'' +
                ", loginTime=" + loginTime +
                ", loginAddress='" + loginAddress + '\'' +
                ", platform=" + platform +
                ", lastActiveTime=" + lastActiveTime +
                ", pointId=" + pointId +
                '}';
    }
}
