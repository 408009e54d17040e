/*
 * Holds one row of the all-sessions list: it builds itself from the row layout, fills its views
 * from a question model and a ready-made subject label, and reports clicks by position. The owning
 * adapter creates holders through crete, calls setQuestionItem on each bind, and receives taps
 * through OnClickItemListener; the position sent is whatever the most recent setQuestionItem
 * stored.
 */
package com.edmodo.edmodostudy.section.homepage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.manager.dateTime.DateTimeManager;
import com.edmodo.edmodostudy.manager.network.responseModel.livechat.QuestionResponseModel;
import com.edmodo.edmodostudy.utils.ImageUtils;

public class SessionItemViewHolder extends RecyclerView.ViewHolder {


    private Context mContext;
    /**
     * Written on every bind and read by the click handler, so taps report the latest bound
     * position.
     */
    private int mPosition;
    private ImageView mIvSessionImage;
    private TextView mTvSessionTime;
    private TextView mTvSessionSubject;
    private TextView mTvSessionStatus;

    private SessionItemViewHolder(View itemView, final OnClickItemListener itemListener) {
        super(itemView);
        mContext = itemView.getContext();
        mIvSessionImage = itemView.findViewById(R.id.iv_session_image);
        mTvSessionTime = itemView.findViewById(R.id.tv_session_time);
        mTvSessionSubject = itemView.findViewById(R.id.tv_session_subject);
        mTvSessionStatus = itemView.findViewById(R.id.tv_session_status);

        // The listener is fixed at construction; a null listener makes clicks do nothing.
        itemView.setOnClickListener(view -> {
            if (itemListener != null) {
                itemListener.onItemClick(mPosition);
            }
        });

    }

    public static SessionItemViewHolder crete(ViewGroup parent, OnClickItemListener itemListener) {
        // Inflated without a parent, so the layout params in the row XML are not applied.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_view_all_session, null);
        SessionItemViewHolder holder = new SessionItemViewHolder(v, itemListener);
        return holder;
    }

    void setQuestionItem(int position, QuestionResponseModel questionDataModel, String subjectLabel) {
        // The position is stored before the null check, so a row bound with no model still reports
        // clicks at its position while its views keep their earlier content.
        mPosition = position;
        if (questionDataModel == null) return;

        ImageUtils.showS3Image(mContext, questionDataModel.s3_filename, mIvSessionImage);
        mTvSessionTime.setText(DateTimeManager.getDisplayDate(questionDataModel.created_at));
        // The caller resolves the label, unlike the recent-sessions adapter, which looks it up
        // itself.
        mTvSessionSubject.setText(subjectLabel);

        int sessionStatus = HomepageUtil.getSessionStatus(questionDataModel.status);
        Drawable statusDrawable;

        if (sessionStatus == HomepageUtil.SESSION_STATUS_IN_PROGRESS) {
            mTvSessionStatus.setText(R.string.session_status_in_progress);
            mTvSessionStatus.setTextColor(mContext.getColor(R.color.askmo_cyan_30));
            statusDrawable = mContext.getDrawable(R.drawable.ic_session_status_in_progress);
        } else if (sessionStatus == HomepageUtil.SESSION_STATUS_EXTENDED) {
            mTvSessionStatus.setText(R.string.session_status_extend);
            mTvSessionStatus.setTextColor(mContext.getColor(R.color.askmo_indigo_50));
            statusDrawable = mContext.getDrawable(R.drawable.ic_session_status_extended);
        } else {
            mTvSessionStatus.setText(R.string.session_status_complete);
            mTvSessionStatus.setTextColor(mContext.getColor(R.color.askmo_green));
            statusDrawable = mContext.getDrawable(R.drawable.ic_session_status_complete);
        }

        // Bounds must be set for setCompoundDrawables to draw, so the minimum size is used.
        if (statusDrawable != null) {
            statusDrawable.setBounds(0, 0, statusDrawable.getMinimumWidth(), statusDrawable.getMinimumHeight());
            mTvSessionStatus.setCompoundDrawables(statusDrawable, null, null, null);
        }


    }

    public interface OnClickItemListener {
        void onItemClick(int position);
    }
}
