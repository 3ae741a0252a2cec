/*
 * Shows search results as a list of titles taken from a JSON array, and opens the product detail
 * screen for a tapped row. The host supplies the array through setData and the row count through
 * setDataCount separately, and getItemCount reports only the count, so the caller keeps the two in
 * step. A tap sends the whole row object to the detail screen as a JSON string extra.
 */
package com.garbenex.klassy.vemberfashion.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.Products.ProductDetailActivity;
import com.garbenex.klassy.vemberfashion.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultProductSearchAdapter extends RecyclerView.Adapter<ResultProductSearchAdapter.ViewHolder> {
	public Context mContext;
	/**
	 * Row count shown, independent of data.length(); a count above the array length makes
	 * optJSONObject return null for the extra positions, and binding such a row dereferences that
	 * null.
	 */
	public int dataCount = 0;
	public JSONArray data = new JSONArray();

	public ResultProductSearchAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setData(JSONArray data) {
		this.data = data;
	}

	public void setDataCount(int dataCount) {
		this.dataCount = dataCount;
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_search_product_item_layout, parent, false);
		return new ViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		final JSONObject obj = data.optJSONObject(position);
		holder.productName.setText(obj.optString("title"));
		holder.containerItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, ProductDetailActivity.class);
				// String.valueOf gives the object's JSON text, which the detail screen receives
				// under the "data" key.
				i.putExtra("data", String.valueOf(obj));
				// Starting an activity from a non-Activity context requires
				// FLAG_ACTIVITY_NEW_TASK, so the flag makes the launch valid whichever kind of
				// context was passed in.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
		});
	}

	@Override
	public int getItemCount() {
		return dataCount;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout containerItem;
		PrimaryTextView productName;

		public ViewHolder(@NonNull View v) {
			super(v);
			containerItem = v.findViewById(R.id.container);
			productName = (PrimaryTextView) v.findViewById(R.id.productName);
		}
	}
}
