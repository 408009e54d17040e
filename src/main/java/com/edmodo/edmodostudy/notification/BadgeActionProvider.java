/*
 * Supplies a custom action-bar menu view made of an icon and a number badge, and passes taps on it
 * to a listener set from outside. onCreateActionView inflates the view and keeps the icon and
 * badge views. setIcon and setBadge therefore work only after that view exists; before then they
 * log an error and do nothing. The click listener is looked up when the tap happens, so it can be
 * set before or after the view is created.
 */
package com.edmodo.edmodostudy.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ActionProvider;

import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.framework.utils.LogUtils;
import com.edmodo.edmodostudy.framework.utils.ResUtils;

public class BadgeActionProvider extends ActionProvider {

    private TextView mTvBadge;
    private ImageView mIvIcon;
    private View.OnClickListener mOnClickListener;

    public BadgeActionProvider(Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {
        // The width comes from the guide_image_48 dimension and the height from action_bar_height,
        // so the item spans the full height of the bar.
        int width = ResUtils.getDimen(getContext(), R.dimen.guide_image_48);
        int height = ResUtils.getDimen(getContext(), R.dimen.action_bar_height);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.menu_badge_provider, null);
        view.setLayoutParams(layoutParams);
        mIvIcon = view.findViewById(R.id.iv_icon);
        mTvBadge = view.findViewById(R.id.tv_badge);

        // Wrapping the field read in a lambda lets a listener set later by setOnClickListener
        // still receive taps, and a null listener just ignores them.
        view.setOnClickListener(v -> {
            if (mOnClickListener != null) {
                mOnClickListener.onClick(v);
            }
        });
        return view;

    }

    public void setIcon(int icon) {
        if (mIvIcon == null) {
            LogUtils.e("mIvIcon is null");
            return;
        }

        mIvIcon.setImageResource(icon);
    }


    /**
     * Counts above 99 show "99+", and zero or negative counts hide the badge. For example, 150
     * shows "99+", 7 shows "7" and 0 hides the badge.
     */
    public void setBadge(int count) {
        if (mTvBadge == null) {
            LogUtils.e("mTvBadge is null");
            return;
        }

        if (count > 0) {
            String str;
            if (count > 99) {
                str = "99+";
            } else {
                str = String.valueOf(count);
            }
            mTvBadge.setText(str);
            mTvBadge.setVisibility(View.VISIBLE);
        } else {
            mTvBadge.setVisibility(View.GONE);
        }
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        mOnClickListener = clickListener;
    }
}
