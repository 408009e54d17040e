/*
 * Adds vertical gaps between RecyclerView items in one of three modes chosen at construction: a
 * top gap above the first item, a bottom gap under every item but the last, or a bottom gap under
 * the last item only. Each instance applies one mode, so a list needing several modes adds several
 * decorations.
 */
package com.edmodo.edmodostudy.ui.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item decoration for adding vertical spacing among list items.
 */
public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    public enum SPACING_TYPE {
        HEADER,
        CONTENT,
        FOOTER
    }

    /**
     * Gap in pixels, written to outRect.top or outRect.bottom depending on type.
     */
    private final int verticalSpaceHeight_px;
    private final SPACING_TYPE type;

    public VerticalSpaceItemDecoration(SPACING_TYPE type, int verticalSpaceHeight_px) {
        this.type = type;
        this.verticalSpaceHeight_px = verticalSpaceHeight_px;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        switch (type) {
            case HEADER: {
                // Add top margin only for the first item.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = verticalSpaceHeight_px;
                }
                break;
            }
            case CONTENT: {
                // Do not add bottom margin for the last item.
                if (parent.getAdapter() == null) {
                    return;
                }

                // For example, with 5 items positions 0 to 3 get the bottom gap and position 4
                // does not. A view with no adapter position (-1) does not match count - 1, so it
                // also gets the gap.
                if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount()
                        - 1) {
                    outRect.bottom = verticalSpaceHeight_px;
                }
                break;
            }
            case FOOTER: {
                // Add bottom margin only for the last item.
                if (parent.getAdapter() == null) {
                    return;
                }

                // For example, with 5 items only position 4 gets the bottom gap.
                if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount()
                        - 1) {
                    outRect.bottom = verticalSpaceHeight_px;
                }
                break;
            }
            default:
                break;
        }
    }
}
