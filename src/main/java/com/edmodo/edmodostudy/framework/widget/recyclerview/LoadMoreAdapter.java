/*
 * Footer adapter that shows one loading, error, no-more or blank row, chosen by a status code, and
 * no row while the status is undefined. Each state method stores the code and calls
 * notifyDataSetChanged, which rebinds the row through LoadMoreViewHolder.setStatus. canLoadMore
 * lets callers ask whether a new page request may start.
 */
package com.edmodo.edmodostudy.framework.widget.recyclerview;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class LoadMoreAdapter extends RecyclerView.Adapter<LoadMoreViewHolder> {

    /**
     * Starts at 0, which is STATUS_UNDEFINED, so the footer has zero items until a state method
     * runs.
     */
    private int mStatus;
    private String mNoMoreText;
    private LoadMoreViewHolder.OnRetryClickListener mOnRetryClickListener;

    public LoadMoreAdapter(String noMoreText, LoadMoreViewHolder.OnRetryClickListener retryClickListener) {
        this.mNoMoreText = noMoreText;
        this.mOnRetryClickListener = retryClickListener;
    }

    @Override
    public LoadMoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LoadMoreViewHolder holder = LoadMoreViewHolder.create(parent, mOnRetryClickListener);
        // Null or empty text keeps the text the inflated layout already has.
        if (!TextUtils.isEmpty(mNoMoreText)) {
            holder.setNoMoreText(mNoMoreText);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(LoadMoreViewHolder holder, int position) {
        holder.setStatus(mStatus);
    }

    @Override
    public int getItemCount() {
        return mStatus == LoadMoreViewHolder.STATUS_UNDEFINED ? 0 : 1;
    }

    public boolean canLoadMore() {
        // True only for undefined and success; loading, error and no-more all block a new request.
        return mStatus != LoadMoreViewHolder.STATUS_LOADING
                && mStatus != LoadMoreViewHolder.STATUS_ERROR
                && mStatus != LoadMoreViewHolder.STATUS_NO_MORE;
    }

    public void setUndefined() {
        mStatus = LoadMoreViewHolder.STATUS_UNDEFINED;
        notifyDataSetChanged();
    }

    public void showLoading() {
        mStatus = LoadMoreViewHolder.STATUS_LOADING;
        notifyDataSetChanged();
    }

    public void success() {
        mStatus = LoadMoreViewHolder.STATUS_SUCCESS;
        notifyDataSetChanged();
    }

    public void noMoreData() {
        mStatus = LoadMoreViewHolder.STATUS_NO_MORE;
        notifyDataSetChanged();
    }

    public void showError() {
        mStatus = LoadMoreViewHolder.STATUS_ERROR;
        notifyDataSetChanged();
    }

}
