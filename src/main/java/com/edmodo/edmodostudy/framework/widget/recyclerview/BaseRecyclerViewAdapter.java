/*
 * Generic adapter base that owns one item list, filled by setData (replace) or addData (append),
 * each followed by a full notifyDataSetChanged; subclasses bind rows through getItem and the count
 * from getItemCount.
 */
package com.edmodo.edmodostudy.framework.widget.recyclerview;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<D, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Stays null until the first addData or setData call, so getData can return null.
     */
    private List<D> mData;

    public void addData(List<D> data) {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * @return 返回的data不要直接修改
     */
    public List<D> getData() {
        return mData;
    }

    public void setData(List<D> data) {
        if (mData == null) {
            mData = new ArrayList<>();
        } else {
            // Because the list is cleared before copying, passing in the list returned by getData
            // leaves it empty.
            mData.clear();
        }
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 注意: 当返回为null时要检查下data,注意线程安全
     */
    @Nullable
    public D getItem(int position) {
        if (position >= 0 && getItemCount() > position) {
            return mData.get(position);
        }

        return null;
    }

    @Override
    public int getItemCount() {

        return mData != null ? mData.size() : 0;
    }

}
