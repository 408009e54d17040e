/*
 * Horizontal image carousel: a GalleryViewPager inflated into this frame shows pages from an
 * ExtendBannerAdapter, and an optional BannerIndicatorView child found after inflation mirrors the
 * selected page. Pager positions are mapped to real item positions through the adapter's
 * toRealPosition before they reach the indicator or the change listeners. Auto-advance runs
 * through a Handler that posts mPlay every mDuration ms while autoplay is on and the view is
 * attached. setBannerItems must be called to give the pager content, and the height is derived
 * from the width unless original measure mode is on.
 */
package com.edmodo.edmodostudy.ui.view.banner;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.edmodo.edmodostudy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a slider with the description of the images below.
 */
public class CustomBanner extends FrameLayout implements GalleryViewPager.OnPageChangeListener, CustomBannerAdapter.ItemClickListener {

    /**
     * Applied to the indicator's FrameLayout params in positionIndicatorView.
     */
    private int mIndicatorViewGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

    /**
     * the item width rate in banner view, ranges from 0.5 to 1
     */
    private float mBannerItemWidthRate = 1;

    private int mBannerItemItemMargin = 0;

    /**
     * Created on the constructing thread's looper, so mPlay runs on that thread.
     */
    private Handler mHandler;

    private float mAspectRatio;
    private boolean mAutoPlay;
    private GalleryViewPager mVpBanner;
    private BannerIndicatorView mIndicatorView;
    private CustomBannerAdapter mAdapter;
    private long mDuration;
    private boolean mLoopAble;
    private boolean mOriginalMeasureMode;

    private List<OnBannerItemChangeListener> mOnBannerItemChangeListeners;
    private OnBannerItemClickListener mOnBannerItemClickListener;

    /**
     * Each run advances one page and reposts itself, so the cycle stops only through
     * removeCallbacks in autoPlay or onDetachedFromWindow.
     */
    private final Runnable mPlay = new Runnable() {
        @Override
        public void run() {
            mVpBanner.setCurrentItem(mVpBanner.getCurrentItem() + 1);
            mHandler.postDelayed(this, mDuration);
        }
    };

    public CustomBanner(Context context) {
        this(context, null);
    }

    public CustomBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mOnBannerItemChangeListeners = new ArrayList<>();
        mHandler = new Handler();
        init();
    }

    private void init() {
        mAspectRatio = 1.65f;

        mAutoPlay = false;
        mDuration = 3000;
        mLoopAble = true;
        mOriginalMeasureMode = false;

        // Clamps the rate to the range [0.5, 1]; the default of 1 stays 1.
        mBannerItemWidthRate = (float) Math.min(Math.max(0.5, mBannerItemWidthRate), 1);
        mBannerItemItemMargin = getResources().getDimensionPixelSize(R.dimen.list_item_spacing);

        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.common_ui_banner_banner, this, true);
        mVpBanner = (GalleryViewPager) view.findViewById(R.id.vp_banner);
        mVpBanner.setPageMargin(mBannerItemItemMargin);
        // Keeps two pages on each side of the current one alive, so nearby pages are not inflated
        // again on each swipe.
        mVpBanner.setOffscreenPageLimit(2);
        mVpBanner.addOnPageChangeListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The indicator is a child declared in the layout file, so it can only be found after
        // inflation finishes.
        lookupIndicatorView();
    }

    private void lookupIndicatorView() {
        int count = getChildCount();
        // If several children implement BannerIndicatorView, the last one found is kept.
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof BannerIndicatorView) {
                mIndicatorView = (BannerIndicatorView) view;
                positionIndicatorView();
            }
        }
    }

    private void positionIndicatorView() {
        if (mIndicatorView != null) {
            View indicatorView = (View) mIndicatorView;
            LayoutParams layoutParams = (LayoutParams) indicatorView.getLayoutParams();
            layoutParams.gravity = mIndicatorViewGravity;
            indicatorView.setLayoutParams(layoutParams);

            // Before setBannerItems, the indicator is set up with zero dots and position 0.
            int count = mAdapter == null ? 0 : mAdapter.getRealCount();
            mIndicatorView.initIndicator(count);
            int position = mAdapter != null ? mAdapter.toRealPosition(mVpBanner.getCurrentItem()) : 0;
            mIndicatorView.onPageSelected(position);
            requestLayout();
        }
    }

    private void resetAdapter() {
        if (mAdapter != null) {
            mAdapter.setBannerItemWidthRate(mBannerItemWidthRate);
            mVpBanner.setAdapter(mAdapter);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // In original mode the result of the first measure pass is kept.
        if (mOriginalMeasureMode) {
            // if original mode, use original layout params
            return;
        }

        // height is width / mAspectRatio plus the indicator height
        int width = getMeasuredWidth();
        // For example, a 1080 px width gives 1080 / 1.65 = 654 px (truncated), and then the
        // banner_point_height dimension is added for the indicator strip.
        int height = (int) (width / mAspectRatio);
        height = height + getResources().getDimensionPixelOffset(R.dimen.banner_point_height);
        // Measures again with exact specs so the children are laid out at the computed size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setAutoPlay(boolean auto) {
        // Only a change restarts the timer, so repeated calls with the same value leave the
        // pending run alone.
        if (auto != mAutoPlay) {
            mAutoPlay = auto;
            autoPlay();
        }
    }

    private void autoPlay() {
        // Removing first keeps at most one mPlay queued.
        mHandler.removeCallbacks(mPlay);
        if (mAutoPlay) {
            mHandler.postDelayed(mPlay, mDuration);
        }
    }

    public void setBannerItems(BannerItemCreator adapter) {
        // Each call builds a new adapter from the current loop flag and width rate, replacing the
        // pager's previous adapter.
        mAdapter = new ExtendBannerAdapter(mVpBanner, this, adapter, mLoopAble, mBannerItemWidthRate);
        mVpBanner.setAdapter(mAdapter);
        if (mIndicatorView != null) {
            // The creator's count is its filtered list size, the same value as the adapter's real
            // count.
            mIndicatorView.initIndicator(adapter.getCount());
            mIndicatorView.onPageSelected(mAdapter.toRealPosition(mVpBanner.getCurrentItem()));
        }
        autoPlay();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the timer on reattach because detaching removed the pending run.
        autoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mPlay);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mAdapter == null) {
            return;
        }

        if (mIndicatorView != null) {
            // For example, with 3 items pager position 305 becomes 305 % 3 = 2 before it is
            // forwarded.
            position = mAdapter.toRealPosition(position);
            mIndicatorView.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        int realPosition = mAdapter.toRealPosition(position);
        // Iterates a copy so a listener can add or remove listeners during the callback without a
        // ConcurrentModificationException.
        List<OnBannerItemChangeListener> listeners = new ArrayList<>(mOnBannerItemChangeListeners);
        for (OnBannerItemChangeListener listener : listeners) {
            listener.onBannerItemChange(realPosition);
        }

        if (mIndicatorView != null) {
            mIndicatorView.onPageSelected(realPosition);
        }

        // Redraws only when pages are narrower than the full pager width.
        if (mBannerItemWidthRate < 1) {
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onItemClick(int position) {
        if (mOnBannerItemClickListener != null) {
            mOnBannerItemClickListener.onBannerItemClick(position);
        }
    }


    public interface OnBannerItemClickListener {

        void onBannerItemClick(int position);

    }

    public interface OnBannerItemChangeListener {
        /**
         * Receives real item positions, not pager positions.
         */
        void onBannerItemChange(int position);

    }

    /**
     * banner index view
     */
    public interface BannerIndicatorView {

        /**
         * Called with the real item count; rebuilds the indicator for that many items.
         */
        void initIndicator(int indicatorCount);

        /**
         * Receives real positions in the range [0, count).
         */
        void onPageSelected(int position);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    }
}
