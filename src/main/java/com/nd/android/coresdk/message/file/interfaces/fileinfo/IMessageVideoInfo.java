/*
 * File information for a video message, adding length, width, height.
 */
package com.nd.android.coresdk.message.file.interfaces.fileinfo;

public interface IMessageVideoInfo extends IMessageFileInfo {

    int getDuration();

    int getWidth();

    int getHeight();
}
