package com.nd.android.coresdk.message.file.interfaces;

import com.nd.android.coresdk.common.transmit.enumConst.TransmitFileType;
import com.nd.sdp.android.proxylayer.uploadProxy.IUploadFile;

/**
 * A file that a message carries and uploads.
 */
public interface IFile extends IUploadFile {

    TransmitFileType getFileType();

    /**
     * The id of the uploaded file on the content service; empty before the upload.
     */
    String getDentryId();
}
