/*
 * Rounds the corners by outline clipping. Every constructor leads to the three-argument one, which
 * reads the corner radius once from a dimension resource. That constructor installs a
 * ViewOutlineProvider whose rounded rectangle matches the view's size.
 */
package com.edmodo.edmodostudy.ui.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import com.edmodo.edmodostudy.R;

/**
 * An ImageView whose picture is clipped to rounded corners.
 */
public class RoundishImageView extends AppCompatImageView {

    public RoundishImageView(Context context) {
        this(context, null);
    }

    public RoundishImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundishImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final float radius = getResources().getDimension(R.dimen.roundish_image_corner_radius);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Width and height are read on each call, so the outline follows the view's
                // current size.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without this the outline only shapes shadows; clipping to it is what rounds the picture.
        setClipToOutline(true);
    }
}
