/*
 * Binds NotificationResponseModel items from BaseRecyclerViewAdapter's data to
 * NotificationViewHolder rows. Every holder gets the same item listener, so a tap reaches the
 * activity as a position. Each bind passes that position along with the item, and the listener
 * reports it back on a tap.
 */
package com.edmodo.edmodostudy.notification;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.edmodo.edmodostudy.framework.widget.recyclerview.BaseRecyclerViewAdapter;
import com.edmodo.edmodostudy.manager.network.responseModel.notification.NotificationResponseModel;

public class NotificationAdapter extends BaseRecyclerViewAdapter<NotificationResponseModel, NotificationViewHolder> {

    private NotificationViewHolder.OnClickItemListener mItemListener;

    public NotificationAdapter(NotificationViewHolder.OnClickItemListener itemListener) {
        super();
        mItemListener = itemListener;
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return NotificationViewHolder.create(parent, mItemListener);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
        // getItem(position) reads from the base adapter's data, which the activity fills through
        // setData and addData.
        holder.setItem(position, getItem(position));
    }
}
