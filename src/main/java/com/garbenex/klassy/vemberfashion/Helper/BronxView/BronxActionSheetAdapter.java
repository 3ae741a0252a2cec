/*
 * Turns a list of action-sheet items into tappable text rows and reports taps by position.
 * setSource swaps the backing list and redraws, and onCreateViewHolder builds each padded row in
 * code. onBindViewHolder writes the title and wires the click, and the caller maps the reported
 * position back to an item through getItem.
 */
package com.garbenex.klassy.vemberfashion.Helper.BronxView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.Helper.CallBackClass.ListItemClickListener;
import com.garbenex.klassy.vemberfashion.Model.BronxActionSheetItem;

import java.util.ArrayList;

/**
 * Rows of the action sheet, one title per item. A tap passes the row's position to the listener,
 * which reads the item back with getItem.
 */
public class BronxActionSheetAdapter extends RecyclerView.Adapter<BronxActionSheetAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Starts as an empty list, so the sheet shows zero rows before setSource. Passing null later
     * would make getItemCount throw.
     */
    private ArrayList<BronxActionSheetItem> mSource = new ArrayList<>();
    private ListItemClickListener mListItemClickListener;

    public BronxActionSheetAdapter(Context context) {
        mContext = context;
    }

    public void setSource(ArrayList<BronxActionSheetItem> source) {
        // The caller's list is kept, not copied, so later edits to it show only after another
        // notify call.
        mSource = source;
        notifyDataSetChanged();
    }

    public BronxActionSheetItem getItem(int position) {
        return mSource.get(position);
    }

    public void setListItemClickListener(ListItemClickListener listener) {
        mListItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        PrimaryTextView title = new PrimaryTextView(mContext);
        // 16dp converted to pixels and truncated: at density 2.0 it is 32, at 1.5 it is 24.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mContext.getResources().getDisplayMetrics());
        title.setPadding(padding, padding, padding, padding);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(title);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {
        viewHolder.title.setText(mSource.get(position).Title);
        viewHolder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListItemClickListener != null) {
                    // The position is read at tap time, not bind time, so it stays right after
                    // rows move. It can be RecyclerView.NO_POSITION (-1) while a row is being
                    // removed.
                    mListItemClickListener.onItemClick(viewHolder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSource.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        PrimaryTextView title;

        ViewHolder(PrimaryTextView itemView) {
            super(itemView);
            title = itemView;
        }
    }
}
