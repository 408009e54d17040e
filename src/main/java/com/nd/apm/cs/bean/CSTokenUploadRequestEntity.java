package com.nd.apm.cs.bean;

/**
 * The request type of CSTokenUploadDao; the upload takes everything from the token and the file.
 */
public class CSTokenUploadRequestEntity {
}
