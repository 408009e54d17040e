/*
 * Unchecked exception that carries only a message and signals that a required output format cannot
 * be provided.
 */
package com.nd.sdp.android.common.ui.mediacompress.video.format;

public class OutputFormatUnavailableException extends RuntimeException {
    public OutputFormatUnavailableException(String detailMessage) {
        super(detailMessage);
    }
}
