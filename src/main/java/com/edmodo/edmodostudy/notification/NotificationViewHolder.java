package com.edmodo.edmodostudy.notification;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.manager.dateTime.DateTimeManager;
import com.edmodo.edmodostudy.manager.network.responseModel.notification.NotificationResponseModel;
import com.edmodo.edmodostudy.utils.ImageUtils;

import java.util.Date;

/**
 * One notification row: avatar, content, relative send time, and an unread marker that is shown
 * only while the item is unread.
 */
class NotificationViewHolder extends RecyclerView.ViewHolder {
    private int mPosition;
    private ImageView mIvAvatar;
    private TextView mTvTitle;
    private TextView mTvCreateTime;
    private ImageView mIvReadState;

    private NotificationViewHolder(@NonNull View itemView,
                                   OnClickItemListener itemListener) {
        super(itemView);
        mIvAvatar = itemView.findViewById(R.id.iv_avatar);
        mTvTitle = itemView.findViewById(R.id.tv_title);
        mTvCreateTime = itemView.findViewById(R.id.tv_create_time);
        mIvReadState = itemView.findViewById(R.id.tv_read_state);

        // Reports the position stored by the last setItem, not the adapter's live position.
        itemView.setOnClickListener(v -> {
            if (itemListener != null) {
                itemListener.onItemClick(mPosition);
            }
        });
    }

    public static NotificationViewHolder create(@NonNull ViewGroup parent,
                                                 OnClickItemListener itemListener) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_item_notification, null);
        return new NotificationViewHolder(view, itemListener);
    }

    void setItem(int position, NotificationResponseModel item) {
        // The position is stored even for a null item, so a click still reports it.
        mPosition = position;
        if (item == null) {
            return;
        }
        ImageUtils.loadCircleAvatar(mIvAvatar.getContext(), mIvAvatar, item.avatar);
        mTvTitle.setText(item.content);
        Date date = DateTimeManager.getNormalDate(item.sent_at);
        // getTimeAgo takes seconds, so milliseconds are divided by 1000: 1700000000123 ms becomes
        // 1700000000 s. An unparseable sent_at counts as now.
        long now = System.currentTimeMillis()/1000;
        long timestamp = date == null ? now : date.getTime()/1000;
        mTvCreateTime.setText(DateTimeManager.getTimeAgo(timestamp));
        int visibility = item.read ? View.GONE : View.VISIBLE;
        mIvReadState.setVisibility(visibility);
    }

    public interface OnClickItemListener {
        void onItemClick(int position);
    }
}
