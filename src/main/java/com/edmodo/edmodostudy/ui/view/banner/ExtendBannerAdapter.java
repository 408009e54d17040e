/*
 * Connects the looping banner adapter to a BannerItemCreator. The real count and every page view
 * come from the creator's filtered list, and the base class has already reduced pager positions to
 * real positions.
 */
package com.edmodo.edmodostudy.ui.view.banner;

import android.view.View;
import android.view.ViewGroup;

public class ExtendBannerAdapter extends CustomBannerAdapter {

    private final BannerItemCreator mNdBannerItemCreator;

    public ExtendBannerAdapter(GalleryViewPager vp, ItemClickListener itemClickListener, BannerItemCreator bannerItemCreator, boolean loopAble, float bannerItemWidthRate) {
        super(vp, itemClickListener, loopAble, bannerItemWidthRate);
        mNdBannerItemCreator = bannerItemCreator;
    }

    @Override
    public int getRealCount() {
        // This is the filtered count, so models with an empty image URL never get a page.
        return mNdBannerItemCreator.getCount();
    }

    @Override
    public View getView(ViewGroup parent, int realPosition) {
        return mNdBannerItemCreator.getItem(parent, realPosition);
    }

}
