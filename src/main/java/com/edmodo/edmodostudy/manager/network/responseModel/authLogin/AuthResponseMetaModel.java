/*
 * Metadata part of an auth response: service name and API version strings.
 */
package com.edmodo.edmodostudy.manager.network.responseModel.authLogin;

public class AuthResponseMetaModel {
    public String service_name;
    public String api_version;

}
