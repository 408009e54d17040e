package com.nd.sdp.android.proxylayer.ucProxy;

/**
 * The signed-in user as the IM layer sees it.
 */
public interface IUser {
    String getUri();

    String getName();

    String getOrgId();
}
