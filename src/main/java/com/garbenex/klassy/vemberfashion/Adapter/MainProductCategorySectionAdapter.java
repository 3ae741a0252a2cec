/*
 * Lays out products in category sections on top of the sectioned adapter from the afollestad
 * library, which turns adapter positions into section and relative indexes and calls the header,
 * footer and item bind methods. Each ProductCategoryHeaderModel forms one section. Its header
 * shows the category name and a view-all control, and its items are the first products from that
 * header model's own getArrayList, capped at two. Tapping a product opens ProductDetailActivity
 * with its JSON, and tapping view-all reports the section index to the registered ClickListener.
 * One holder class, MainVH, serves both the header layout and the product layout.
 */
package com.garbenex.klassy.vemberfashion.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.bumptech.glide.Glide;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.Helper.BaseControlHelper;
import com.garbenex.klassy.vemberfashion.Helper.CallBackClass.ClickListener;
import com.garbenex.klassy.vemberfashion.Helper.ImagePlaceHolder;
import com.garbenex.klassy.vemberfashion.Model.ProductCategoryHeaderModel;
import com.garbenex.klassy.vemberfashion.Model.ProductItemModel;
import com.garbenex.klassy.vemberfashion.Products.ProductDetailActivity;
import com.garbenex.klassy.vemberfashion.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class MainProductCategorySectionAdapter extends SectionedRecyclerViewAdapter<MainProductCategorySectionAdapter.MainVH> {

    private Context mContext;
    /**
     * Maximum number of products shown per section.
     */
    private int defaultItemSection = 2;
    private ArrayList<ProductCategoryHeaderModel> productHeaderModelArrayList;
    private ArrayList<ProductItemModel> productItemModelArrayList;
    private ClickListener onSectionHeaderClickListener;


    public void setContext(Context context) {
        mContext = context;
    }

    public void setHeaderData(ArrayList<ProductCategoryHeaderModel> mArrayList) {
        productHeaderModelArrayList = mArrayList;
    }

    public ArrayList<ProductCategoryHeaderModel> getProductHeaderModelArrayList() {
        return productHeaderModelArrayList;
    }

    public void setItemData(ArrayList<ProductItemModel> mArrayItemList) {
        this.productItemModelArrayList = mArrayItemList;
    }

    public void setOnClickListenerSectionHeader(ClickListener clickListener) {
        this.onSectionHeaderClickListener = clickListener;
    }

    @Override
    public int getSectionCount() {
        // With no header list set there are no sections, so the library asks for no rows.
        return productHeaderModelArrayList != null ? productHeaderModelArrayList.size() : 0;
    }

    @Override
    public int getItemCount(int section) {
        if (productHeaderModelArrayList != null) {
            // Caps the section at defaultItemSection. For example, getCount() 5 gives 2 rows, 1
            // gives 1, and 0 gives an empty section.
            return productHeaderModelArrayList.get(section).getCount() >= defaultItemSection ? defaultItemSection : productHeaderModelArrayList.get(section).getCount();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindHeaderViewHolder(MainVH holder, final int section, boolean expanded) {
        ProductCategoryHeaderModel headerModel = productHeaderModelArrayList.get(section);
        holder.tvCategory.setText(headerModel.getCategory());
        holder.containerProductCategory.setVisibility(View.VISIBLE);

        holder.containerViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSectionHeaderClickListener != null) {
                    // The section index lets the listener look up the matching header model
                    // through getProductHeaderModelArrayList.
                    onSectionHeaderClickListener.onClick(section);
                }
            }
        });
    }

    @Override
    public void onBindFooterViewHolder(MainVH holder, int section) {
    }

    @Override
    public void onBindViewHolder(MainVH holder, int section, int relativePosition, int absolutePosition) {
        // relativePosition is the item's index within its section, so it stays below the cap from
        // getItemCount. Items are cast to ProductItemModel.
        ProductItemModel productItemModel = (ProductItemModel) productHeaderModelArrayList.get(section).getArrayList().get(relativePosition);
        final JSONObject obj = productItemModel.getProductObject();

        if (obj != null) {
            holder.title.setText(obj.optString("title"));
            holder.price.setText("$" + productItemModel.getPrice());

            JSONObject jsonObjectVariantFirst = obj.optJSONArray("variants").optJSONObject(0);
            // Overwrites the "$" price set just above with the formatted price of the first
            // variant. A missing "variants" array makes this call throw, and nothing here catches
            // it.
            holder.price.setText(BaseControlHelper.getInstance().formatCurrency(jsonObjectVariantFirst.optDouble("price")));

            String strImageProduct = obj.optJSONObject("image").optString("src");
            // An empty src starts no Glide load, leaving any image the recycled holder already
            // showed.
            if (!strImageProduct.isEmpty()) {
                Glide.with(mContext)
                        .setDefaultRequestOptions(ImagePlaceHolder.getInstance().getImgPlaceHolder())
                        .load(strImageProduct)
                        .into(holder.imageView);
            }

            holder.containerItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ProductDetailActivity.class);
                    intent.putExtra("data", String.valueOf(obj));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @NonNull
    @Override
    public MainVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Every type other than a header, footers included, is inflated from the product item
        // layout.
        int layout = viewType != VIEW_TYPE_HEADER ? R.layout.product_item : R.layout.product_category_title_header;
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);
        return new MainVH(view);
    }

    /**
     * Looks up both the header and item views in every inflated layout. findViewById returns null
     * for views the layout lacks, so only the fields belonging to the inflated layout are usable.
     */
    public class MainVH extends SectionedViewHolder {

        LinearLayout containerProductCategory;
        PrimaryTextView tvCategory, containerViewAll;
        ImageView imageView;
        PrimaryTextView title, price;
        LinearLayout containerItem;

        public MainVH(View itemView) {
            super(itemView);
            //header
            containerProductCategory = (LinearLayout) itemView.findViewById(R.id.containerProductCategory);
            tvCategory = (PrimaryTextView) itemView.findViewById(R.id.tvCategory);
            containerViewAll = (PrimaryTextView) itemView.findViewById(R.id.containerViewAll);

            //item layout
            containerItem = (LinearLayout) itemView.findViewById(R.id.container);
            title = (PrimaryTextView) itemView.findViewById(R.id.title);
            price = (PrimaryTextView) itemView.findViewById(R.id.price);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }
}
