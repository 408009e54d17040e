/*
 * Auth response envelope combining metadata, a status string, a data part and a message.
 */
package com.edmodo.edmodostudy.manager.network.responseModel.authLogin;

public class AuthResponseModel {
    public AuthResponseMetaModel _meta;
    public String status;
    public AuthResponseDataModel data;
    public String message;


    /**
     * True only when the status equals SUCCESS ignoring case and data is present; for example
     * "success" with null data gives false. Status must not be null, because equalsIgnoreCase is
     * called on it.
     */
    public boolean getIsSuccess() {
        return status.equalsIgnoreCase("SUCCESS") && data != null ;


    }


}
