/*
 * File information for an audio message, adding its play length.
 */
package com.nd.android.coresdk.message.file.interfaces.fileinfo;

public interface IMessageAudioInfo extends IMessageFileInfo {

    /**
     * Length in seconds.
     */
    int getDuration();
}
