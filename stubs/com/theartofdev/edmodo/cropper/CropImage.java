// Stand-in for the image cropper library, which no registry serves (see below).
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the image cropper's helper, which no registry serves: the picture that a picker
 * returned.
 */
public final class CropImage {

    private CropImage() {
    }

    /**
     * The picked picture's URI, or null when the picker returned none.
     */
    public static Uri getPickImageResultUri(Context context, Intent data) {
        return data == null ? null : data.getData();
    }
}
