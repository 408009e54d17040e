/*
 * Shows a list of recent question sessions, each row with its image, creation date, subject label
 * and a coloured status badge. The host supplies the question list, the subject list used for
 * labels and a click listener through setters, and onBindViewHolder reads all three each time a
 * row is bound. notifyItemChange writes a new status into one question of the held list and asks
 * the view to rebind just that row, which redraws its badge from the new status.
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
import com.edmodo.edmodostudy.manager.network.responseModel.livechat.SubjectResponseModel;
import com.edmodo.edmodostudy.utils.ImageUtils;

import java.util.List;
import java.util.Objects;

public class RecentSessionsAdapter extends RecyclerView.Adapter<RecentSessionsAdapter.ItemViewHolder> {

    /**
     * Used for images, colours and drawables on every bind.
     */
    private Context mContext;
    /**
     * Held by reference, so status changes written by notifyItemChange land in the caller's model
     * objects too.
     */
    private List<QuestionResponseModel> mDataList;
    private List<SubjectResponseModel> mSubjectList;
    private OnSessionClickListener mSessionClickListener;

    public RecentSessionsAdapter(Context context) {
        mContext = context;
    }

    public void setSubjectList(List<SubjectResponseModel> subjectList) {
        mSubjectList = subjectList;
    }

    public void setDataList(List<QuestionResponseModel> dataList) {
        mDataList = dataList;
    }

    public void setSessionClickListener(OnSessionClickListener sessionClickListener) {
        mSessionClickListener = sessionClickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root layout params from the row XML are not applied
        // against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_view_recent_session, null);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        QuestionResponseModel data = mDataList.get(position);

        ImageUtils.showS3Image(mContext, data.s3_filename, holder.mIvSessionImage);
        holder.mTvSessionTime.setText(DateTimeManager.getDisplayDate(data.created_at));
        holder.mTvSessionSubject.setText(HomepageUtil.getSubjectLabel(mSubjectList, data.subject));

        int sessionStatus = HomepageUtil.getSessionStatus(data.status);
        Drawable statusDrawable = null;

        if (sessionStatus == HomepageUtil.SESSION_STATUS_IN_PROGRESS) {
            holder.mTvSessionStatus.setText(R.string.session_status_in_progress);
            holder.mTvSessionStatus.setTextColor(mContext.getColor(R.color.askmo_cyan_30));
            statusDrawable = mContext.getDrawable(R.drawable.ic_session_status_in_progress);
        } else if (sessionStatus == HomepageUtil.SESSION_STATUS_EXTENDED) {
            holder.mTvSessionStatus.setText(R.string.session_status_extend);
            holder.mTvSessionStatus.setTextColor(mContext.getColor(R.color.askmo_indigo_50));
            statusDrawable = mContext.getDrawable(R.drawable.ic_session_status_extended);
        } else {
            holder.mTvSessionStatus.setText(R.string.session_status_complete);
            holder.mTvSessionStatus.setTextColor(mContext.getColor(R.color.askmo_green));
            statusDrawable = mContext.getDrawable(R.drawable.ic_session_status_complete);
        }

        // setCompoundDrawables draws nothing unless bounds are set, so the drawable's minimum size
        // becomes its bounds.
        if (statusDrawable != null) {
            statusDrawable.setBounds(0, 0, statusDrawable.getMinimumWidth(), statusDrawable.getMinimumHeight());
            holder.mTvSessionStatus.setCompoundDrawables(statusDrawable, null, null, null);
        }

        // The click handler reads the model from the tag, which each bind overwrites, so a
        // recycled row reports the model bound last.
        holder.itemView.setTag(data);
        holder.itemView.setOnClickListener(view -> {
            QuestionResponseModel model = (QuestionResponseModel) view.getTag();
            if (mSessionClickListener != null) {
                mSessionClickListener.onSessionClick(model);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Zero until setDataList supplies a list.
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Requires setDataList to have run. Only the first row with a matching id is touched, and only
     * when its status really changes; Objects.equals lets a null old or new status compare.
     * Example: row 2 holds posted and the call passes extended, so row 2 is updated and rebound
     * with the extended badge.
     */
    public void notifyItemChange(String questionId, String status) {
        for (int i = 0; i < mDataList.size(); i++) {
            QuestionResponseModel model = mDataList.get(i);
            if (model.id.equals(questionId) && !Objects.equals(model.status, status)) {
                model.status = status;
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Looks up the row's views once so each bind only sets their contents.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mIvSessionImage;
        public final TextView mTvSessionTime;
        public final TextView mTvSessionSubject;
        public final TextView mTvSessionStatus;

        public ItemViewHolder(View view) {
            super(view);
            mView = view;
            mIvSessionImage = (ImageView) view.findViewById(R.id.iv_session_image);
            mTvSessionTime = (TextView) view.findViewById(R.id.tv_session_time);
            mTvSessionSubject = (TextView) view.findViewById(R.id.tv_session_subject);
            mTvSessionStatus = (TextView) view.findViewById(R.id.tv_session_status);
        }
    }
}
