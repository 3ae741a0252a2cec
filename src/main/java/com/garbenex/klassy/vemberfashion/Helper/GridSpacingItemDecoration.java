package com.garbenex.klassy.vemberfashion.Helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.garbenex.klassy.vemberfashion.R;

import java.util.ArrayList;

/**
 * Column spacing for a grid. Views tagged with header_tag get no offsets but shift the column of
 * the items after them.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private Context context;
    private boolean includeEdge;
    private ArrayList<Integer> headerItemPosition = new ArrayList<>();

    public GridSpacingItemDecoration(Context context, int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.context = context;
        this.includeEdge = includeEdge;
        // spacing is given in dp and converted to pixels once, here.
        this.spacing = dpToPx(context, spacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        try{
            int position = parent.getChildAdapterPosition(view); // item position
            // The RecyclerView must use a GridLayoutManager for this cast.
            GridLayoutManager.SpanSizeLookup spanSizeLookup = ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup();
            // shift the column by the extra span taken by the headers above this item; headers
            // below it, seen when scrolling back up, do not count
            int headerSpanSize = 0;
            int headerCount = 0;
            for (int headerPosition : headerItemPosition) {
                if (headerPosition < position) {
                    // A header spanning 3 columns adds 2, which keeps later items aligned to their
                    // real column.
                    headerSpanSize += spanSizeLookup.getSpanSize(headerPosition) - 1;
                    headerCount++;
                }
            }
            int column = (position + headerSpanSize) % spanCount; // item column
            if (view.getTag() != null && view.getTag().equals(context.getString(R.string.header_tag))) {
                // count each header only once
                if(!headerItemPosition.contains(position)){
                    headerItemPosition.add(position);
                }
                return;
            }
            // From here position counts only non-header items, so the first row test ignores
            // headers.
            position -= headerCount;
            if (includeEdge) {
                // With spacing 12 and 3 columns: column 0 gets left 12 and right 4, column 1 gets
                // 8 and 8, column 2 gets 4 and 12. Every gap then totals 12.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // With spacing 12 and 3 columns: column 0 gets left 0 and right 8, column 1 gets 4
                // and 4, column 2 gets 8 and 0. Inner gaps total 12 and outer edges are 0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }catch (IndexOutOfBoundsException e){
            // Offsets stay unchanged for this view when the span lookup is out of range.
            return;
        }
    }

    /**
     * Converting dp to pixel
     */
    private int dpToPx(Context context, int dp) {
        Resources r = context.getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
}
