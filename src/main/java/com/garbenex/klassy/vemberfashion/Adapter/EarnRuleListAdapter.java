/*
 * Inflates an earn-rule row layout a set number of times and binds no data to it. Every row
 * therefore shows the layout exactly as inflated. The row count comes only from
 * setEarnRuleItemCount.
 */
package com.garbenex.klassy.vemberfashion.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garbenex.klassy.vemberfashion.R;

public class EarnRuleListAdapter extends RecyclerView.Adapter<EarnRuleListAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Zero until set, so the list starts empty.
     */
    private int earnRuleItemCount=0;

    public EarnRuleListAdapter(Context context){
        this.mContext=context;
    }

    public void setEarnRuleItemCount(int numberOfItem){
        this.earnRuleItemCount=numberOfItem;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context, so it works even before any other setup.
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.earn_rul_item_layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return earnRuleItemCount;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
