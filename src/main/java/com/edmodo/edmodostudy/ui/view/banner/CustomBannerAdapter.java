/*
 * Base pager adapter that shows a finite list of real items as a long repeating sequence when
 * looping is on. The pager count is 100 times the real count, and each pager position maps back to
 * an item by modulo. Subclasses supply the real count and build each page view, and this class
 * adds click forwarding, page width and the wrap-around correction in finishUpdate. It holds the
 * pager so it can read and reset the current item.
 */
package com.edmodo.edmodostudy.ui.view.banner;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class CustomBannerAdapter extends PagerAdapter {

    private GalleryViewPager mVpBannerImpl;
    private ItemClickListener mItemClickListener;

    private float mBannerItemWidthRate;
    private boolean mLoopAble;

    public CustomBannerAdapter(final GalleryViewPager vp, ItemClickListener itemClickListener, boolean loopAble, float bannerItemWidthRate) {
        mVpBannerImpl = vp;
        mItemClickListener = itemClickListener;
        mLoopAble = loopAble;
        mBannerItemWidthRate = bannerItemWidthRate;
    }

    public void setBannerItemWidthRate(float bannerItemWidthRate) {
        mBannerItemWidthRate = bannerItemWidthRate;
    }

    /**
     * convert position to real position
     */
    public int toRealPosition(int position) {
        int realCount = getRealCount();
        if (realCount == 0) {
            return 0;
        }
        // For example, with 4 real items pager position 10 gives 10 % 4 = 2; the zero check above
        // avoids division by zero.
        int realPosition = position % realCount;
        return realPosition;
    }

    public void setLoopAble(boolean loopAble) {
        if (loopAble != mLoopAble) {
            mLoopAble = loopAble;
            notifyDataSetChanged();
            // Turning looping off shrinks the count to the real count, so the current item is
            // moved into range: position 10 with 4 items becomes 2.
            if (!loopAble) {
                int position = toRealPosition(mVpBannerImpl.getCurrentItem());
                mVpBannerImpl.setCurrentItem(position, false);
            }

        }
    }

    public abstract int getRealCount();

    @Override
    public int getCount() {
        int realCount = getRealCount();
        // For example, 3 items with looping give 300 pager pages.
        return mLoopAble ? realCount * 100 : realCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final int newPosition = toRealPosition(position);
        View view = getView(container, newPosition);
        // Each page captures its own real position for the click callback.
        view.setOnClickListener(v -> mItemClickListener.onItemClick(newPosition));
        container.addView(view);
        return view;
    }

    public abstract View getView(ViewGroup parent, int position);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        int currentItem = mVpBannerImpl.getCurrentItem();
        int newCurrentItem = currentItem;
        // At pager page 0 with looping, jump to page realCount, which shows the same item 0 but
        // leaves pages to its left. At the last page, jump to realCount - 1. For example, with 3
        // items page 0 becomes 3 and page 299 becomes 2.
        if (currentItem == 0) {
            newCurrentItem = mLoopAble ? getRealCount() : 0;
        } else if (currentItem == getCount() - 1) {
            newCurrentItem = getRealCount() - 1;
        }
        if (currentItem != newCurrentItem) {
            // An IllegalStateException from this call is caught and printed, and the current item
            // stays where it was.
            try {
                mVpBannerImpl.setCurrentItem(newCurrentItem, false);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes this fraction of the pager width; below 1 the neighbouring pages show at
        // the edges.
        return mBannerItemWidthRate;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
