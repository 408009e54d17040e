/*
 * Footer row holding a progress bar, a no-more text and a tappable error area, of which setStatus
 * shows at most one. create builds the row at full width and action-bar height, and the
 * constructor wires the retry click. The status codes are shared with LoadMoreAdapter, which
 * passes its stored code into setStatus on every bind.
 */
package com.edmodo.edmodostudy.framework.widget.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.framework.utils.ResUtils;

public class LoadMoreViewHolder extends RecyclerView.ViewHolder {

    static final int STATUS_UNDEFINED = 0;
    static final int STATUS_LOADING = 1;
    static final int STATUS_SUCCESS = 2;
    static final int STATUS_NO_MORE = 3;
    static final int STATUS_ERROR = 4;

    private ProgressBar mPbLoading;
    private TextView mTvNoMore;
    private RelativeLayout mRlLoadError;

    private LoadMoreViewHolder(View itemView, OnRetryClickListener onRetryClickListener) {
        super(itemView);
        mPbLoading = itemView.findViewById(R.id.pb_loading);
        mTvNoMore = itemView.findViewById(R.id.tv_no_more_data);
        mRlLoadError = itemView.findViewById(R.id.rl_load_error);
        // A tap switches only this holder's views to loading, then calls onRetry. The adapter's
        // stored status stays unchanged, so a rebind before the caller updates it shows the error
        // again. With no listener the tap does nothing.
        mRlLoadError.setOnClickListener(v -> {
            if (onRetryClickListener != null) {
                setStatus(STATUS_LOADING);
                onRetryClickListener.onRetry();
            }
        });
    }

    void setNoMoreText(String text) {
        mTvNoMore.setText(text);
    }

    static LoadMoreViewHolder create(ViewGroup parent, OnRetryClickListener onRetryClickListener) {
        int measureHeight = ResUtils.getDimen(parent.getContext(), R.dimen.action_bar_height);
        // Inflated with no parent, so the layout params on the XML root are not applied. The
        // params set next fix the width to MATCH_PARENT and the height to the action_bar_height
        // dimension.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_loading, null);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                measureHeight));
        LoadMoreViewHolder holder = new LoadMoreViewHolder(itemView, onRetryClickListener);
        return holder;
    }

    /**
     * Codes with no case, such as STATUS_UNDEFINED, leave visibility as it was. The adapter has no
     * row in that state, so the row is never bound with it.
     */
    void setStatus(int status) {
        switch (status) {
            case STATUS_LOADING:
                mRlLoadError.setVisibility(View.GONE);
                mPbLoading.setVisibility(View.VISIBLE);
                mTvNoMore.setVisibility(View.GONE);
                break;
            case STATUS_ERROR:
                mRlLoadError.setVisibility(View.VISIBLE);
                mPbLoading.setVisibility(View.GONE);
                mTvNoMore.setVisibility(View.GONE);
                break;
            case STATUS_NO_MORE:
                mRlLoadError.setVisibility(View.GONE);
                mPbLoading.setVisibility(View.GONE);
                mTvNoMore.setVisibility(View.VISIBLE);
                break;
            case STATUS_SUCCESS:
                mRlLoadError.setVisibility(View.GONE);
                mPbLoading.setVisibility(View.GONE);
                mTvNoMore.setVisibility(View.GONE);
                break;
        }
    }

    public interface OnRetryClickListener {
        void onRetry();
    }
}
