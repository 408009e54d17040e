/*
 * Calls the abstract onLoadMore when scrolling comes to rest with the last item fully visible, but
 * only if the latest scroll step moved content upward (dy > 0). onScrolled stores that direction
 * in a flag, which onScrollStateChanged reads when the state turns idle. Layout managers that are
 * not a LinearLayoutManager never trigger it.
 */
package com.edmodo.edmodostudy.framework.widget.recyclerview;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    private boolean isSlidingUpward = false;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // 当前RecyclerView显示出来的最后一个的item的position
        int lastPosition = -1;

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            // 当前的滑动状态为停止滑动
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // 获取最后一个完全显示的itemPosition
                lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();

                // 获取总的数量
                int totalItemCount = layoutManager.getItemCount();
                // 判断是否滑动到了最底部，并且是向上滑动
                // 回调接口
                if (lastPosition == (totalItemCount - 1) && isSlidingUpward) {
                    // With 20 items, an idle stop that shows item 19 fully after an upward scroll
                    // lands here; no adapter status is checked, so each such stop calls it again.
                    onLoadMore();
                }
            }
        }
    }

    protected abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // dy>0 View向上滑动
        // dy<0 View向下滑动
        isSlidingUpward = dy > 0;
    }

}
