/*
 * Inflates a fixed sample layout for as many rows as setSourceCount reports, with no data bound to
 * them; the count starts at 0, so the list stays empty until it is set.
 */
package com.garbenex.klassy.vemberfashion.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garbenex.klassy.vemberfashion.R;

public class SampleAdater extends RecyclerView.Adapter<SampleAdater.ViewHolder> {
	private Context mContext;
	private int sourceCount = 0;

	public SampleAdater(Context mContext) {
		this.mContext = mContext;
	}

	@NonNull
	@Override
	public SampleAdater.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sample_layout, parent, false);
		return new ViewHolder(itemView);
	}

	/**
	 * Rows keep whatever the inflated layout shows, since no per-position content is applied.
	 */
	@Override
	public void onBindViewHolder(@NonNull SampleAdater.ViewHolder holder, int position) {

	}

	@Override
	public int getItemCount() {
		return sourceCount;
	}

	public void setSourceCount(int sourceCount) {
		this.sourceCount = sourceCount;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public ViewHolder(@NonNull View itemView) {
			super(itemView);
		}
	}
}
