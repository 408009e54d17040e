/*
 * Holds the uri and name given to the constructor and reports them through IUser, with the
 * organisation id fixed to "0".
 */
package com.edmodo.edmodostudy.ndim;

import com.nd.sdp.android.proxylayer.ucProxy.IUser;

public class NdUser implements IUser {

    private String mUserName;
    private String mUserUri;

    public NdUser(String userUri, String userName) {
        this.mUserUri = userUri;
        this.mUserName = userName;
    }

    @Override
    public String getUri() {
        return mUserUri;
    }

    @Override
    public String getName() {
        return mUserName;
    }

    @Override
    public String getOrgId() {
        return "0";
    }

}
