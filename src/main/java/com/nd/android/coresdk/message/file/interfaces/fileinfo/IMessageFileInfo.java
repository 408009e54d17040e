package com.nd.android.coresdk.message.file.interfaces.fileinfo;

/**
 * What is known of a file to send, from which a file body is built.
 */
public interface IMessageFileInfo {

    String getPath();

    String getDentryId();

    String getMd5();

    long getSize();

    String getEncryption();

    String getName();

    String getMime();
}
