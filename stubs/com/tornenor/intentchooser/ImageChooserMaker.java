// Stand-in for the intent chooser library, which no registry serves (see below).
package com.tornenor.intentchooser;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.tornenor.intentchooser.selectphoto.ImageChooser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the intent chooser library's maker, which no registry serves (its generated R
 * stays in src/main/java). Builds one chooser intent out of the intents of the added choosers:
 * the user picks an app offered by any of them.
 */
public class ImageChooserMaker {

    private final Activity mActivity;
    private final List<Intent> mIntents = new ArrayList<>();

    private ImageChooserMaker(Activity activity) {
        mActivity = activity;
    }

    public static ImageChooserMaker newChooser(Activity activity) {
        return new ImageChooserMaker(activity);
    }

    public ImageChooserMaker add(ImageChooser chooser) {
        mIntents.add(chooser.getIntent());
        return this;
    }

    /**
     * The chooser, titled with the given title, or the app's name when that is null.
     */
    public Intent create(String title) {
        CharSequence chooserTitle = title != null ? title : mActivity.getString(R.string.app_name);
        Intent first = mIntents.isEmpty() ? new Intent(Intent.ACTION_GET_CONTENT) : mIntents.get(0);
        Intent chooser = Intent.createChooser(first, chooserTitle);
        if (mIntents.size() > 1) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    mIntents.subList(1, mIntents.size()).toArray(new Parcelable[0]));
        }
        return chooser;
    }
}
