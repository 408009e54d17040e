/*
 * Upload result pairing a file URL with its file name.
 */
package com.edmodo.edmodostudy.manager.network.responseModel.livechat;

public class UploadInfoResponseModel {
    public String file_url ;
    public String filename ;
}
