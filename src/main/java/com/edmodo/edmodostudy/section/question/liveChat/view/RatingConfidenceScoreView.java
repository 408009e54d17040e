/*
 * Shows a vertical single-choice list of confidence options supplied by the server and remembers
 * which option the user tapped. setData stores the models and builds one row per model, each with
 * a loaded icon, a label and two radio buttons whose visibility is swapped to show the selection.
 * A row tap sends the row's position through setCheckedItem, which notifies the listener, stores
 * the chosen model and refreshes the radio buttons. getCheckedItem returns the chosen model, or
 * null before any tap.
 */
package com.edmodo.edmodostudy.section.question.liveChat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.manager.network.responseModel.livechat.ConfidenceScoreResponseModel;
import com.edmodo.edmodostudy.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class RatingConfidenceScoreView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private Context mContext;
    private OnItemClickListener mItemClickListener;
    private List<ConfidenceScoreResponseModel> mDataList = new ArrayList<>();
    private ConfidenceScoreResponseModel mCheckedItem;

    public RatingConfidenceScoreView(Context context) {
        this(context, null);
    }

    public RatingConfidenceScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The view starts empty; no rows exist until setData is called.
     */
    public RatingConfidenceScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Replaces the list reference rather than copying it, then runs initView, which appends rows
     * to the current children.
     */
    public void setData(List<ConfidenceScoreResponseModel> dataList) {
        mDataList = dataList;
        initView();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.custom_view_rating_container, this);
        setOrientation(LinearLayout.VERTICAL);

        // Each row starts unselected, and its tag holds its index so the shared click handler can
        // find the matching model.
        for (int i = 0; i < mDataList.size(); i++) {
            View item = LayoutInflater.from(mContext).inflate(R.layout.list_item_view_rating_confidence, null, false);
            RadioButton rbActive = (RadioButton) item.findViewById(R.id.rb_active_rating_score);
            RadioButton rbInactive = (RadioButton) item.findViewById(R.id.rb_inactive_rating_score);
            ImageView imageView = item.findViewById(R.id.confidence_score_icon);
            ImageUtils.loadImage(mContext, imageView, mDataList.get(i).icon);
            TextView tv = (TextView) item.findViewById(R.id.confidence_score_label);

            rbActive.setVisibility(View.GONE);
            rbInactive.setVisibility(View.VISIBLE);
            tv.setText(mDataList.get(i).label);

            item.setOnClickListener(v -> {
                int position = (int) v.getTag();
                setCheckedItem(position);
            });

            item.setTag(i);
            addView(item);
        }
    }

    /**
     * The listener is notified before mCheckedItem changes, so getCheckedItem inside onItemClick
     * still returns the previous choice. With three options, tapping row 1 sets mCheckedItem to
     * mDataList.get(1) and shows the active radio only on child index 1.
     */
    private void setCheckedItem(int position) {
        if(mItemClickListener != null) {
            this.mItemClickListener.onItemClick(position);
        }

        mCheckedItem = mDataList.get(position);

        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            boolean isChecked = i == position;

            item.findViewById(R.id.rb_active_rating_score).setVisibility(isChecked ? View.VISIBLE : View.GONE);
            item.findViewById(R.id.rb_inactive_rating_score).setVisibility(isChecked ? View.GONE : View.VISIBLE);
        }
    }

    public ConfidenceScoreResponseModel getCheckedItem() {
        return mCheckedItem;
    }
}
