// Stand-in for the intent chooser library, which no registry serves (see below).
package com.tornenor.intentchooser.selectphoto;

import android.content.Intent;

/**
 * Stand-in for the intent chooser library's image chooser, which no registry serves. Picks one
 * image through the apps that offer content of type image/*.
 */
public class ImageChooser {

    private final boolean mLocalOnly;

    /**
     * @param localOnly offer only images already on the device
     */
    public ImageChooser(boolean localOnly) {
        mLocalOnly = localOnly;
    }

    public Intent getIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, mLocalOnly);
        return intent;
    }
}
