/*
 * Response model holding a single token string.
 */
package com.edmodo.edmodostudy.manager.network.responseModel.authLogin;

public class EdmPassportAuthTokenResponseModel {
    public String token ;
}
