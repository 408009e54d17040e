/*
 * Login response carrying an access token, a refresh token, the user model, and expiry and
 * creation values.
 */
package com.edmodo.edmodostudy.manager.network.responseModel.authLogin;

public class AskmoLoginResponseModel {
    public String token ;
    public String refresh_token ;
    public AskmoLoginResponseUserModel user;
    /**
     * The expiry is a string while the creation time is a long, so callers must convert before
     * comparing them.
     */
    public String expires_in;
    public long create_at;
}
