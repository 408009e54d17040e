package com.edmodo.edmodostudy.ui.view;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A progress bar which uses an image view for showing both background progress drawable and
 * progress level.
 */
public class CommonProgressBar extends AppCompatImageView {

    public CommonProgressBar(Context context) {
        this(context, null);
    }

    public CommonProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Expects a fraction from 0.0 to 1.0; for example, 0.25 becomes level 2500. Nothing happens
     * unless the image drawable is a ClipDrawable.
     */
    public void setProgressLevel(double progress) {
        Drawable drawable = getDrawable();

        if (drawable instanceof ClipDrawable) {
            ClipDrawable progressClipDrawable = (ClipDrawable) drawable;

            // The progress in ClipDrawable is presented with the value in range of [0,10000].
            progressClipDrawable.setLevel((int) (10000 * progress));
        }
    }

    /**
     * Returns the raw level in [0, 10000], not the fraction given to setProgressLevel. Returns 0
     * when the drawable is not a ClipDrawable.
     */
    public int getProgressLevel() {
        int progressLevel = 0;

        Drawable drawable = getDrawable();

        if (drawable instanceof ClipDrawable) {
            ClipDrawable progressClipDrawable = (ClipDrawable) drawable;

            progressLevel = progressClipDrawable.getLevel();
        }

        return progressLevel;
    }
}
