/*
 * Feeds a RecyclerView a flat product list framed by a title row at position 0 and a footer row
 * after the last product. getItemViewType maps each position to one of three view types,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills the
 * holder according to its class. Product rows read their fields from the JSON objects in
 * dataArrayList, shifted by one to skip the title row. Tapping a product opens
 * ProductDetailActivity with that object's JSON text, and tapping the footer forwards to the
 * registered ClickListener. setContext must be called before any holder is created, because
 * ItemViewHolder reads resources from mContext in its constructor and binding uses it for strings,
 * colors and Glide.
 */
package com.garbenex.klassy.vemberfashion.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.Helper.BaseControlHelper;
import com.garbenex.klassy.vemberfashion.Helper.CallBackClass.ClickListener;
import com.garbenex.klassy.vemberfashion.Helper.ImagePlaceHolder;
import com.garbenex.klassy.vemberfashion.Products.ProductDetailActivity;
import com.garbenex.klassy.vemberfashion.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class MainProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String TAG = "MainProductAdapter";
    private Context mContext;
    /**
     * Count of extra rows beyond the products: one title and one footer. For example, 3 products
     * give getItemCount() = 5.
     */
    private int mNumberFixPosition = 2;
    private final int SECTION_PRODUCT_TITLE = 0;
    private final int SECTION_PRODUCT_ITEM = 1;
    private final int SECTION_PRODUCT_FOOTER = 2;
    /**
     * Starts empty so getItemCount and getItemViewType work before setItemData is called.
     */
    private ArrayList<JSONObject> dataArrayList = new ArrayList();
    private ClickListener onSectionFooterShopAllClickListener;

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Keeps the caller's list reference and does not notify the RecyclerView, so the caller must
     * trigger a refresh after changing data.
     */
    public void setItemData(ArrayList<JSONObject> dataArrayList) {
        this.dataArrayList = dataArrayList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The value of i comes from getItemViewType, so each of the three section constants gets
        // its own layout and holder class.
        if (i == SECTION_PRODUCT_TITLE) {
            View mView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.product_category_title_header, viewGroup, false);
            return new ProductTopTitleViewHolder(mView);
        } else if (i == SECTION_PRODUCT_ITEM) {
            View mView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.product_item, viewGroup, false);
            return new ItemViewHolder(mView);
        } else if (i == SECTION_PRODUCT_FOOTER) {
            View mView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.product_footer_layout, viewGroup, false);
            return new FooterViewHolder(mView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ProductTopTitleViewHolder) {
            ProductTopTitleViewHolder titleViewHolder = (ProductTopTitleViewHolder) viewHolder;
            if (getItemCount() == 0) {
                titleViewHolder.tvProductCategory.setVisibility(View.GONE);
            } else {
                titleViewHolder.tvProductCategory.setText(mContext.getString(R.string.men) + " " + mContext.getString(R.string.watches));
            }
            titleViewHolder.tvProductCategory.setVisibility(View.VISIBLE);
        } else if (viewHolder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            if (dataArrayList != null && dataArrayList.size() > 0) {
                try {
                    // Adapter positions are one ahead of list indexes because the title occupies
                    // position 0. For example, position 1 binds dataArrayList.get(0).
                    final JSONObject obj = dataArrayList.get(position - 1);
                    if (obj != null) {
                        itemViewHolder.title.setText(obj.optString("title"));
                        // Price and stock both come from the first variant only. If "variants" or
                        // "image" is absent, the opt call returns null, the chained call throws,
                        // and the catch below logs it, so the rest of this row is not bound.
                        JSONObject jsonObjectVariantFirst = obj.optJSONArray("variants").optJSONObject(0);
                        itemViewHolder.price.setText(BaseControlHelper.getInstance().formatCurrency(jsonObjectVariantFirst.optDouble("price")));

                        // optInt returns 0 when the key is missing, so a missing quantity shows
                        // the grey out-of-stock style, the same as zero or a negative count.
                        if (obj.optJSONArray("variants").optJSONObject(0).optInt("inventory_quantity") > 0) {
                            itemViewHolder.productStatus.setBackgroundColor(mContext.getResources().getColor(R.color.colorBlack));
                            itemViewHolder.productStatus.setText(mContext.getString(R.string.learn_more));
                            itemViewHolder.productStatus.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                        } else {
                            itemViewHolder.productStatus.setBackgroundColor(mContext.getResources().getColor(R.color.colorLightGrey));
                            itemViewHolder.productStatus.setText(mContext.getString(R.string.out_of_stock));
                            itemViewHolder.productStatus.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
                        }

                        String strImageProduct = obj.optJSONObject("image").optString("src");
                        // An empty src starts no Glide load, so a recycled ImageView keeps
                        // whatever image it showed before.
                        if (!strImageProduct.isEmpty()) {
                            Glide.with(mContext)
                                    .setDefaultRequestOptions(ImagePlaceHolder.getInstance().getImgPlaceHolder())
                                    .load(strImageProduct)
                                    .into(itemViewHolder.imageView);
                        }

                        itemViewHolder.containerItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mContext, ProductDetailActivity.class);
                                // The whole product is passed to the detail screen as its JSON
                                // string under the "data" key. obj is final so this listener can
                                // capture it.
                                intent.putExtra("data", String.valueOf(obj));
                                // NEW_TASK is needed whenever mContext is not an Activity, for
                                // example the application context, because startActivity otherwise
                                // fails.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            }
                        });
                    }

                } catch (Exception ex) {
                    // Any failure while binding one product is only logged, so one malformed
                    // product cannot stop the list from binding.
                    Log.e(TAG, "ERROR_EXCEPTION_productfragment_adapter" + ex.getMessage());
                }
            }
        } else if (viewHolder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) viewHolder;
            footerViewHolder.containerViewAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onSectionFooterShopAllClickListener != null) {
                        // The value passed is the footer's adapter position, which is
                        // dataArrayList.size() + 1, not an index into the data list.
                        onSectionFooterShopAllClickListener.onClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataArrayList.size() + mNumberFixPosition;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {    //title header
            return SECTION_PRODUCT_TITLE;
        } else if (position == dataArrayList.size() + 1) {//footer
            return SECTION_PRODUCT_FOOTER;
        } else {
            return SECTION_PRODUCT_ITEM;
        }
    }

    /**
     * Registers the listener that the footer's containerViewAll tap invokes.
     */
    public void setOnClickListenerSectionHeader(ClickListener clickListener) {
        this.onSectionFooterShopAllClickListener = clickListener;
    }

    private class ProductTopTitleViewHolder extends RecyclerView.ViewHolder {
        PrimaryTextView tvProductCategory;
        View lineTop;

        public ProductTopTitleViewHolder(View itemView) {
            super(itemView);
            lineTop = itemView.findViewById(R.id.lineTop);
            tvProductCategory = (PrimaryTextView) itemView.findViewById(R.id.tvProductCategory);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        PrimaryTextView containerViewAll;

        public FooterViewHolder(View itemView) {
            super(itemView);
            containerViewAll = (PrimaryTextView) itemView.findViewById(R.id.containerViewAll);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout containerItem;
        ImageView imageView;
        PrimaryTextView title, price, productStatus;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Product cards get top and right margins equal to default_padding. mContext must
            // already be set, or this constructor fails.
            int mSpacePadding = mContext.getResources().getDimensionPixelOffset(R.dimen.default_padding);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, mSpacePadding, mSpacePadding, 0);

            containerItem = (LinearLayout) itemView.findViewById(R.id.container);
            containerItem.setLayoutParams(layoutParams);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            title = (PrimaryTextView) itemView.findViewById(R.id.title);
            price = (PrimaryTextView) itemView.findViewById(R.id.price);
            productStatus = (PrimaryTextView) itemView.findViewById(R.id.productStatus);
        }
    }
}
