package com.nd.sdp.im.common.utils.io;

import java.io.Closeable;
import java.io.IOException;

/**
 * IO helpers.
 */
public final class IOUtils {
    private IOUtils() {
    }

    /**
     * Closes the stream if there is one; a failure to close is printed, not thrown.
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
