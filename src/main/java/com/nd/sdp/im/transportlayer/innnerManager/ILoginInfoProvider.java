package com.nd.sdp.im.transportlayer.innnerManager;

import android.content.Context;
import android.text.TextUtils;

import com.nd.sdp.im.transportlayer.Utils.IAuthSaveContentProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the user id and the login data that the app hands over at startIM, for the login request
 * of every connection until they are cleared.
 */
public abstract class ILoginInfoProvider {

    protected Context mContext;
    protected IAuthSaveContentProvider mContentProvider;

    private String mUserID = "";
    private String mLoginInfo = "";
    private String mLoginAuth = "";

    public ILoginInfoProvider(Context context, IAuthSaveContentProvider provider) {
        mContext = context;
        mContentProvider = provider;
    }

    public synchronized String getUserID() {
        return mUserID;
    }

    public synchronized void setUserID(String userID) {
        mUserID = userID;
    }

    /**
     * The login_info JSON of the login request.
     */
    public synchronized String getLoginInfo() {
        return mLoginInfo;
    }

    public synchronized void setLoginInfo(String loginInfo) {
        mLoginInfo = loginInfo;
    }

    /**
     * The auth_data JSON of the login request.
     */
    public synchronized String getLoginAuth() {
        return mLoginAuth;
    }

    public synchronized void setLoginAuth(String loginAuth) {
        mLoginAuth = loginAuth;
    }

    public synchronized void clearData() {
        mUserID = "";
        mLoginInfo = "";
        mLoginAuth = "";
    }

    /**
     * The device_info this device logs in with, from the login data; "" when there is none.
     */
    public synchronized String getDeviceID() {
        if (TextUtils.isEmpty(mLoginInfo)) {
            return "";
        }
        try {
            return new JSONObject(mLoginInfo).optString("device_info");
        } catch (JSONException e) {
            return "";
        }
    }
}
