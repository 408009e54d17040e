/*
 * Row of dot images, one per banner item, where the dot at the selected real position is marked
 * selected so the drawable's selected state can style it. initIndicator rebuilds all dots and
 * selects the first, then onPageSelected moves the selection. Scroll progress is ignored.
 */
package com.edmodo.edmodostudy.ui.view.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.edmodo.edmodostudy.R;

/**
 * using circle image as banner index view
 */
public class CustomPointIndicatorView extends LinearLayout implements CustomBanner.BannerIndicatorView {

    private Context mContext;
    private int mCount;
    private int mIndicatorMargin;
    private int mIndicatorResId;
    private boolean mOriginalResId;

    public CustomPointIndicatorView(Context context) {
        this(context, null);
    }

    public CustomPointIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomPointIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    void init(Context context) {
        mContext = context;
        mIndicatorResId = R.drawable.ic_banner_dot;
        // Set to true, so initIndicator loads the dot through getResources(); both branches use
        // the same resource id.
        mOriginalResId = true;
        mIndicatorMargin = 0;
    }

    public void initIndicator(int count) {
        // Clears the old dots so that repeated calls replace them rather than append to them.
        removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = mIndicatorMargin;
            params.rightMargin = mIndicatorMargin;
            Drawable drawable = mOriginalResId ? getResources().getDrawable(mIndicatorResId, null) : mContext.getDrawable(mIndicatorResId);
            imageView.setImageDrawable(drawable);
            // The first dot stays selected until onPageSelected moves the selection.
            if (i == 0) {
                imageView.setSelected(true);
            } else {
                imageView.setSelected(false);
            }
            addView(imageView, params);
        }
        // onPageSelected iterates up to this count of children.
        mCount = count;
    }

    public void onPageSelected(int position) {
        // A position outside [0, mCount) leaves every dot unselected.
        for (int i = 0; i < mCount; i++) {
            View view = getChildAt(i);
            if (i == position) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }
    }

    /**
     * Left empty: the dots change only on selection, not while the user drags.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
}
