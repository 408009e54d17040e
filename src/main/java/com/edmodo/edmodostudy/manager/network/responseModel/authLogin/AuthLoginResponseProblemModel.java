/*
 * Response model holding a single question identifier string.
 */
package com.edmodo.edmodostudy.manager.network.responseModel.authLogin;

public class AuthLoginResponseProblemModel {
    public String qid ;

}
