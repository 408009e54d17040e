/*
 * Response model holding a single user uid string.
 */
package com.edmodo.edmodostudy.manager.network.responseModel.authLogin;

public class EdmodoUserUIDResponseModel {
    public String uid ;
}
