/*
 * Shows redeemed entries in a sectioned RecyclerView with two sections, each holding sourceCount
 * rows set by the caller. Header rows inflate purchase_redeem_header_title_layout, and every other
 * row reuses the purchase history item layout, all wrapped in MainVH. Each item row shows the card
 * icon, the redeemed label and a fixed points text. Header and footer binding leave their views as
 * inflated. setContext must be called before any item row binds, because binding reads resources
 * through mContext.
 */
package com.garbenex.klassy.vemberfashion.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.R;

import org.json.JSONArray;

public class RedeemedHistoryAdapter extends SectionedRecyclerViewAdapter<RedeemedHistoryAdapter.MainVH> {

    private JSONArray redeemSource = new JSONArray();

    public void setRedeemSource(JSONArray redeemSource) {
        this.redeemSource = redeemSource;
    }

    /**
     * Rows per section, the same for both sections; 0 until setSourceCount is called.
     */
    private int sourceCount = 0;

    @Override
    public int getItemCount(int section) {
        return sourceCount;
    }

    private Context mContext;

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public void setSourceCount(int sourceCount) {
        this.sourceCount = sourceCount;
    }

    @Override
    public void onBindHeaderViewHolder(MainVH holder, int section, boolean expanded) {

    }

    @Override
    public void onBindFooterViewHolder(MainVH holder, int section) {

    }

    @Override
    public void onBindViewHolder(MainVH holder, int section, int relativePosition, int absolutePosition) {
        // Dereferences mContext, so setContext has to come first.
        holder.imageView.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_card));
        holder.txtPurchaseTitle.setText(mContext.getString(R.string.redeemed));
        holder.tvTotal.setText("10 Points");
    }

    @NonNull
    @Override
    public MainVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = null;
        // Only VIEW_TYPE_HEADER, defined by the sectioned library's base class, gets the header
        // layout; item, footer and any other type use the row layout.
        switch (viewType){
            case VIEW_TYPE_HEADER:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.purchase_redeem_header_title_layout, parent, false);
                break;
            default:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.purchase_history_item_layout, parent, false);
                break;
        }

        return new MainVH(itemView);
    }

    @Override
    public int getSectionCount() {
        // Two sections of sourceCount rows each; e.g. a count of 3 gives 6 item rows.
        return 2;
    }

    /**
     * Serves both layouts; findViewById returns null for any id that isn't in the inflated layout,
     * so fields can be null depending on the row type.
     */
    public class MainVH extends SectionedViewHolder {
        PrimaryTextView tvHeaderTitle;
        LinearLayout containerItem;
        ImageView imageView;
        TextView txtPurchaseTitle,tvTotal;
        View bottomLineItem;
        public MainVH(View itemView) {
            super(itemView);
            tvHeaderTitle = itemView.findViewById(R.id.tvHeaderTitle);
            containerItem = itemView.findViewById(R.id.containerPurchaseItem);
            imageView = itemView.findViewById(R.id.imgCard);
            txtPurchaseTitle = itemView.findViewById(R.id.txtTitle);
            tvTotal = itemView.findViewById(R.id.tvTotal);
            bottomLineItem = itemView.findViewById(R.id.bottomLineItem);
        }
    }
}
