/*
 * RecyclerView spacing that gives every item an offset on top, right and bottom, and a left offset
 * only to adapter position 0, so items in a horizontal row sit one offset apart with equal outer
 * edges.
 */
package com.garbenex.klassy.vemberfashion.Helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class LinearSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private Context mContext;
    private int mItemOffset;
    private boolean isIncludeEdge;

    public LinearSpacingItemDecoration(Context context, int itemOffset, boolean isIncludeEdge) {
        mContext = context;
        // Converted from dp once at construction: 8 dp at density 2.0 becomes 16 px.
        mItemOffset = dpToPx(mContext, itemOffset);
        this.isIncludeEdge = isIncludeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getChildAdapterPosition(view) == 0 ? mItemOffset : 0;
        outRect.set(left, mItemOffset, mItemOffset, mItemOffset);
    }

    /**
     * Converting dp to pixel
     */
    private int dpToPx(Context context, int dp) {
        Resources r = context.getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
}
