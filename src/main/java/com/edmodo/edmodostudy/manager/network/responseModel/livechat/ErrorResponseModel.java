/*
 * Structured error body with error, message, numeric status code and a code string.
 */
package com.edmodo.edmodostudy.manager.network.responseModel.livechat;

public class ErrorResponseModel {
    public String error ;
    public String message ;
    public int status_code ;
    public String code ;

}
