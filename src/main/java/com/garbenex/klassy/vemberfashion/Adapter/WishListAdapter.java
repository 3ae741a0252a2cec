/*
 * Shows stored wish list entries in the shared product_item_in_category layout, each entry holding
 * its product JSON as a string. setContext must run before any view holder is created, because the
 * holder constructor and the binding read colours and strings from mContext. setSource adopts the
 * caller's list rather than copying it, and getSource and removeItem work on that same list. Row
 * taps and the remove cross go to ItemClickListener, while the status button goes to the separate
 * ListItemClickListener.
 */
package com.garbenex.klassy.vemberfashion.Adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.WishList;
import com.garbenex.klassy.vemberfashion.Helper.BaseControlHelper;
import com.garbenex.klassy.vemberfashion.Helper.CallBackClass.ListItemClickListener;
import com.garbenex.klassy.vemberfashion.Helper.ImagePlaceHolder;
import com.garbenex.klassy.vemberfashion.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WishListAdapter extends RecyclerView.Adapter<WishListAdapter.ViewHolder> {


    private Activity mContext;
    private ItemClickListener itemClickListener;
    /**
     * This is the caller's list itself, not a copy, so changes made by the caller or by removeItem
     * are seen by both sides.
     */
    private ArrayList<WishList> data;
    /**
     * Called with no null check when the status button is tapped, so it must be set before any row
     * can be clicked.
     */
    private ListItemClickListener mItemMoveToCardListener;
    private int itemCount = 0;
    private final String ACTION_CLICK_VIEW_DETAIL = "ACTION_CLICK_VIEW_DETAIL";
    private final String ACTION_CLICK_REMOVE_ITEM = "ACTION_CLICK_REMOVE_ITEM";


    public WishListAdapter() {
        data = new ArrayList<>();
    }

    /**
     * Must come before the first onCreateViewHolder, since ViewHolder reads a colour from this
     * Activity.
     */
    public void setContext(Activity context) {
        this.mContext = context;
    }


    public void setSource(ArrayList<WishList> source) {
        data = source;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.product_item_in_category, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // With no data nothing is bound, though getItemCount is also 0 in that case.
        if (data.size() > 0) {
            try {
                holder.itemView.setVisibility(View.VISIBLE);
                WishList wishList = data.get(position);

                if (wishList != null) {
                    // The stored product JSON is parsed again on every bind, and a parse error
                    // stops the rest of the binding for this row.
                    JSONObject o = new JSONObject(wishList.getWishObject());
                    holder.title.setText(o.optString("title"));
                    JSONObject variants = o.optJSONArray("variants").optJSONObject(0);
                    // The price shown is the entry's stored unit price, not the price in the JSON
                    // variant.
                    holder.price.setText(BaseControlHelper.getInstance().formatCurrency(wishList.getUnitPrice()));
                    int quantity = o.optJSONArray("variants").optJSONObject(0).optInt("inventory_quantity");
                    // Stock is judged on the first variant's inventory_quantity, which is 0 when
                    // the field is missing.
                    if (BaseControlHelper.getInstance().isProductInStock(quantity)) {
                        holder.productStatus.setBackgroundColor(mContext.getResources().getColor(R.color.colorBlack));
                        holder.productStatus.setText(mContext.getString(R.string.learn_more));
                        holder.productStatus.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                    } else {
                        holder.productStatus.setBackgroundColor(mContext.getResources().getColor(R.color.colorLightGrey));
                        holder.productStatus.setText(mContext.getString(R.string.out_of_stock));
                        holder.productStatus.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
                    }

                    holder.productStatus.setClickable(true);
                    // Each listener captures the position from bind time, which stays fixed until
                    // the row is bound again.
                    holder.productStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mItemMoveToCardListener.onItemClick(position);
                        }
                    });

                    String url = wishList.getImage();
                    // A null or empty image path shows the placeholder, so a recycled row never
                    // keeps another entry's picture.
                    if (url != null && !url.isEmpty()) {

                        Glide.with(mContext).setDefaultRequestOptions(ImagePlaceHolder.getInstance().getImgPlaceHolder()).load(url).into(holder.imageView);
                    }else {
                        holder.imageView.setImageResource(R.drawable.img_place_holder);
                    }
                    holder.containerItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(position);
                            }
                        }
                    });

                    // The remove cross only reports the position; removing the entry and
                    // refreshing the list are left to the ItemClickListener.
                    holder.ic_cross.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                itemClickListener.onDeleteItem(position);
                            }

                        }
                    });

                }
            } catch (JSONException e) {
                // The row keeps whatever the holder showed before, because binding stopped partway
                // through.
                e.printStackTrace();
            }catch (IndexOutOfBoundsException e){
                // A position past the end of the list hides the row instead of crashing.
                holder.itemView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Changes the shared list without notifying the adapter, and positions captured by listeners
     * bound earlier still follow the old order.
     */
    public void removeItem(int index) {
        data.remove(index);

    }

    public WishList getItem(int position) {
        return data.get(position);
    }


    public ArrayList<WishList> getSource() {
        return data;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout containerItem;
        PrimaryTextView productStatus;
        PrimaryTextView title;
        PrimaryTextView price;
        ImageView imageView;
        RelativeLayout ic_cross;

        public ViewHolder(@NonNull View view) {
            super(view);
            productStatus = view.findViewById(R.id.productStatus);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            title = (PrimaryTextView) view.findViewById(R.id.title);
            price = (PrimaryTextView) view.findViewById(R.id.price);
            ic_cross = view.findViewById(R.id.ic_cross);
            ic_cross.setVisibility(View.VISIBLE);
            View v = view.findViewById(R.id.containerItem);
            // The inner card is painted white, which needs mContext to be set already.
            v.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));


            containerItem = view.findViewById(R.id.container);

        }


    }

    public void setItemMoveToCardListener(ListItemClickListener listener) {
        mItemMoveToCardListener = listener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {

        this.itemClickListener = itemClickListener;
    }

    /**
     * Row taps and remove taps both report the adapter position, which matches the index in data
     * because this adapter has no extra rows.
     */
    public interface ItemClickListener {
        void onItemClick(int position);

        void onDeleteItem(int position);

    }
}
