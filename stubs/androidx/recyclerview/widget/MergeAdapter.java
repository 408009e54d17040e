// Stand-in for the recyclerview alphas' MergeAdapter, which no registry serves (see below).
package androidx.recyclerview.widget;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * Stand-in for the MergeAdapter of the recyclerview alphas, which no registry serves any more:
 * the same adapter is now the final class ConcatAdapter, to which this hands everything on.
 */
public class MergeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Item ids are not passed on to concat, so getItemId keeps the base adapter's NO_ID for every
     * position, whereas the library's MergeAdapter answers item ids from its child adapters when
     * configured for stable ids.
     */
    private final ConcatAdapter concat;

    @SafeVarargs
    public MergeAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder>... adapters) {
        concat = new ConcatAdapter(adapters);
        concat.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + i, toPosition + i);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return concat.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        concat.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return concat.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return concat.getItemCount();
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        concat.onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
        return concat.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        concat.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        concat.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        concat.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        concat.onDetachedFromRecyclerView(recyclerView);
    }
}
