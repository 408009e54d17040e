/*
 * Data part of an auth response, holding one auth string.
 */
package com.edmodo.edmodostudy.manager.network.responseModel.authLogin;

public class AuthResponseDataModel {
    public String auth;
}
