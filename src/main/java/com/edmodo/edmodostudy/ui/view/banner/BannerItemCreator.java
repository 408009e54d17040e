/*
 * Builds one banner page view per model, keeping only models with a non-empty image_url, so counts
 * and positions refer to the filtered list. Each page shows the image and an optional title block.
 * Tapping the card records an analytics event and opens the video player when the model has a
 * video URL. The inflater is created from the first parent's context and reused afterwards.
 */
package com.edmodo.edmodostudy.ui.view.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.manager.analytics.AnalyticsManager;
import com.edmodo.edmodostudy.manager.network.responseModel.homepage.BannerResponseModel;
import com.edmodo.edmodostudy.section.homepage.VideoPlayerActivity;
import com.edmodo.edmodostudy.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerItemCreator {

    /**
     * Created in getItem from the first parent seen, then reused for every later page.
     */
    private LayoutInflater mLayoutInflater;

    private final List<BannerResponseModel> mModelList;

    public BannerItemCreator(List<BannerResponseModel> modelList) {
        // Filtering runs once here into a new list, so later changes to the passed list are not
        // seen. For example, 4 models with one empty image_url give getCount() == 3.
        mModelList = new ArrayList<>();
        for (BannerResponseModel model : modelList) {
            if (!TextUtils.isEmpty(model.image_url)) {
                mModelList.add(model);
            }
        }
    }

    public int getCount() {
        return mModelList.size();
    }

    public View getItem(ViewGroup parent, int position) {
        Context context = parent.getContext();
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(context);
        }
        // Inflated without a root, so the caller adds the view to its container.
        View view = mLayoutInflater.inflate(R.layout.banner_item_view, null);
        ImageView ivBanner = view.findViewById(R.id.iv_banner_image);
        LinearLayout layoutBannerTitle = view.findViewById(R.id.layout_title);
        TextView bannerTitle = view.findViewById(R.id.tv_banner_title);
        TextView bannerDescription = view.findViewById(R.id.tv_banner_description);
        BannerResponseModel model = mModelList.get(position);
        if (model == null) {
            layoutBannerTitle.setVisibility(View.GONE);
            return view;
        }

        // The title block appears when either text is non-empty, and both texts are set even if
        // one is empty.
        if (!TextUtils.isEmpty(model.title) || !TextUtils.isEmpty(model.subtitle)) {
            layoutBannerTitle.setVisibility(View.VISIBLE);
            bannerTitle.setText(model.title);
            bannerDescription.setText(model.subtitle);
        } else {
            layoutBannerTitle.setVisibility(View.GONE);
        }
        ImageUtils.loadImage(context, ivBanner, model.image_url);
        // The listener sits on the card inside the layout, separate from any listener the caller
        // puts on the root view.
        view.findViewById(R.id.card_view_banner).setOnClickListener((v) -> {
            AnalyticsManager.trackButtonEvent(
                    "tap_home_banner", "banner_id", model.id);
            if (!TextUtils.isEmpty(model.video_url)) {
                VideoPlayerActivity.startVideoPlayerActivity(context, model.video_url);
            }
        });
        return view;
    }
}
