/*
 * Shows a section of products either as a grid of product cards, optionally led by one title row,
 * or as a plain list of product titles. The viewAsGridView flag decides the view type of every
 * position: in grid mode position 0 is the header when isEnableHeader is set and the rest are
 * product cards, and in list mode every row is a text item. Item count and the position-to-index
 * shift both follow from that flag, so switching mode changes every row. Taps on either kind of
 * row go to the registered listener with the adapter position.
 */
package com.garbenex.klassy.vemberfashion.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbenex.klassy.vemberfashion.Adapter.ViewHolder.ProductViewHolder;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.Helper.CallBackClass.ListItemClickListener;
import com.garbenex.klassy.vemberfashion.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class SectionProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private ListItemClickListener mListItemClickListener;
	Context mContext;
	private final int HEADER_ITEM = 0;
	private final int PRODUCT_ITEM = 1;
	private final int TEXT_ITEM = 2;
	boolean isEnableHeader = false;
	String mTitle = "";
	/**
	 * The constructor stores the caller's array, so initDefaultData appends to that same array,
	 * and setSource swaps in another one.
	 */
	JSONArray mSource = new JSONArray();
	boolean viewAsGridView = false;

	public SectionProductAdapter(Context context, JSONArray source, String title, boolean isEnableHeader) {
		this.mContext = context;
		this.mSource = source;
		this.mTitle = title;
		this.isEnableHeader = isEnableHeader;
	}

	/**
	 * Adds four empty objects, or six when the isTablet boolean resource is true, giving that many
	 * rows whose bind receives objects with no fields.
	 */
	public void initDefaultData() {
		mSource.put(new JSONObject());
		mSource.put(new JSONObject());
		mSource.put(new JSONObject());
		mSource.put(new JSONObject());
		if (mContext.getResources().getBoolean(R.bool.isTablet)) {
			mSource.put(new JSONObject());
			mSource.put(new JSONObject());
		}
	}

	public void setViewAsGridView(boolean viewAsGridView) {
		this.viewAsGridView = viewAsGridView;
	}

	public boolean isViewAsGridView() {
		return viewAsGridView;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = null;
		switch (getItemViewType(viewType)) {
			case HEADER_ITEM:
				view = LayoutInflater.from(mContext).inflate(R.layout.section_header_title, parent, false);
				return new SectionHeaderViewHolder(view);
			case PRODUCT_ITEM:
				view = LayoutInflater.from(mContext).inflate(R.layout.product_item, parent, false);
				return new ProductViewHolder(view);
			case TEXT_ITEM:
				view = LayoutInflater.from(mContext).inflate(R.layout.product_text_item, parent, false);
				return new ProductTextViewHolder(view);
			default:
				return null;
		}
	}

	/**
	 * Returns null for an index outside the array or a non-object entry; the index is a source
	 * index, so with a header shown it is the adapter position minus one.
	 */
	public JSONObject getItem(int i) {
		return mSource.optJSONObject(i);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

		switch (getItemViewType(position)) {
			case HEADER_ITEM:
				SectionHeaderViewHolder h = (SectionHeaderViewHolder) holder;
				h.tvTitle.setText(mTitle);
				break;
			case PRODUCT_ITEM:
				// Grid rows after a header sit one place past their source index: with a header,
				// position 3 shows mSource index 2.
				int subPos = isEnableHeader ? 1 : 0;
				JSONObject data = mSource.optJSONObject(position - subPos);
				ProductViewHolder vh = (ProductViewHolder) holder;
				vh.bind(data);
				vh.containerItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListItemClickListener != null) {
							// The reported value is the adapter position, which still counts the
							// header row; with a header, tapping source index 0 reports 1.
							mListItemClickListener.onItemClick(position);
						}
					}
				});
				break;
			case TEXT_ITEM:
				// list mode shows no header, so position p is mSource index p
				subPos = 0;
				JSONObject data1 = mSource.optJSONObject(position - subPos);
				ProductTextViewHolder vh1 = (ProductTextViewHolder) holder;
				vh1.bind(data1);
				vh1.rootLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListItemClickListener != null) {
							mListItemClickListener.onItemClick(position);
						}
					}
				});
		}
	}

	@Override
	public int getItemCount() {
		// An empty source shows nothing, not even the header. The header is counted in grid mode
		// only, the one mode that shows it.
		if (mSource.length() == 0) return 0;
		// Four items with the header enabled give 5 rows in grid mode and 4 in list mode.
		return mSource.length() + (isEnableHeader && viewAsGridView ? 1 : 0);
	}

	@Override
	public int getItemViewType(int position) {
		// Grid mode is checked first, so isEnableHeader affects only the grid layout.
		if (viewAsGridView) {
			return isEnableHeader && position == 0 ? HEADER_ITEM : PRODUCT_ITEM;
		}
		return TEXT_ITEM;
	}

	public void setListItemClickListener(ListItemClickListener mListItemClickListener) {
		this.mListItemClickListener = mListItemClickListener;
	}

	private class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
		TextView tvTitle;

		public SectionHeaderViewHolder(@NonNull View itemView) {
			super(itemView);
			tvTitle = itemView.findViewById(R.id.tvTitleSubCollection);
		}
	}

	private class ProductTextViewHolder extends RecyclerView.ViewHolder {
		PrimaryTextView tvTitle;
		LinearLayout rootLayout;

		public ProductTextViewHolder(@NonNull View itemView) {
			super(itemView);
			tvTitle = itemView.findViewById(R.id.tvTitleSubCollection);
			rootLayout = itemView.findViewById(R.id.rootLayout);
		}

		public void bind(JSONObject data) {
			// A null object, as optJSONObject returns for an index outside the array, leaves the
			// title untouched, so a recycled row keeps its previous title.
			if (data != null) {
				tvTitle.setText(data.optString("title"));
			}
		}
	}

	public void setSource(JSONArray mSource) {
		this.mSource = mSource;
	}
}
