/*
 * Feeds the list of a product-category screen. Row 0 is a header image taken from a collection
 * JSON object, row 1 is a bar showing the collection title and the current sort, and rows from 2
 * on are products from mSource. The header and collection setters each refresh their own row,
 * while addProductSource appends filtered products and announces only the inserted range. Taps on
 * the bar's two areas go to listeners supplied by the caller. A product tap opens
 * ProductDetailActivity after 300 ms, with that product as JSON text.
 */
package com.garbenex.klassy.vemberfashion.Adapter;

import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garbenex.klassy.vemberfashion.Adapter.ViewHolder.ProductViewHolder;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.Helper.BronxView.ImageView4x3;
import com.garbenex.klassy.vemberfashion.Helper.CallBackClass.ListItemClickListener;
import com.garbenex.klassy.vemberfashion.Model.BronxActionSheetItem;
import com.garbenex.klassy.vemberfashion.Products.ProductDetailActivity;
import com.garbenex.klassy.vemberfashion.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final short ITEM_IMAGE_SLIDER = 0;
    private final short ITEM_CATEGORY_OPTION = 1;
    private final short ITEM_PRODUCT = 2;
    private AppCompatActivity mContext;
    private ListItemClickListener mCategoryClickListener;
    private BronxActionSheetItem mBronxActionSheetItem;
    private ListItemClickListener mSortItemClickListener;
    private ListCategorySortByAdapter.Sort mSortProductBy;
    /**
     * Source for the header: the "src" of its "image" object gives the picture URL. It starts
     * empty, so row 0 shows the placeholder until setHeaderImage is called.
     */
    private JSONObject mSmartCollection = new JSONObject();
    private ArrayList<JSONObject> mSource = new ArrayList<>();

    public ProductCategoryAdapter(AppCompatActivity activity, ListCategorySortByAdapter.Sort sort) {
        mContext = activity;
        mSortProductBy = sort;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The incoming viewType is already 0, 1 or 2, and getItemViewType maps each of those to
        // itself, so this call leaves it unchanged.
        viewType = getItemViewType(viewType);

        if(viewType == ITEM_IMAGE_SLIDER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_image_view, parent, false);
            return new ImageViewHolder(view);
        } else if(viewType == ITEM_CATEGORY_OPTION) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.combobox_product_collection, parent, false);
            return new  ComboBoxProductCollectionViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.product_item, parent, false);
            return new ProductViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if(viewType == ITEM_IMAGE_SLIDER) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            try {
                // With a null header the holder is left as it was, without even the placeholder.
                if(mSmartCollection == null) return;
                // When "image" is missing, optJSONObject returns null and the next line throws;
                // the catch below then shows the placeholder.
                JSONObject jsonObject = mSmartCollection.optJSONObject("image");
                String url = jsonObject.optString("src");
                if(url != null && url.length() > 0) {
                    // Loads at low priority, scaled down (never up) toward 500 by 500 pixels and
                    // center-cropped, with the placeholder shown until the image arrives.
                    Picasso.with(mContext)
                            .load(url)
                            .priority(Picasso.Priority.LOW)
                            .resize(500, 500)
                            .centerCrop()
                            .onlyScaleDown()
                            .placeholder(R.drawable.img_place_holder)
                            .into(imageViewHolder.imageView);
                } else {
                    imageViewHolder.imageView.setImageResource(R.drawable.img_place_holder);
                }

            } catch (Exception ex) {
                imageViewHolder.imageView.setImageResource(R.drawable.img_place_holder);
            }
        } else if(viewType == ITEM_CATEGORY_OPTION) {
            final ComboBoxProductCollectionViewHolder viewHolder = (ComboBoxProductCollectionViewHolder) holder;
            viewHolder.tvShortBy.setText(mSortProductBy.Title);
            // The sort area reports to the category listener and the title area to the sort
            // listener. Both pass the bound position, 1.
            viewHolder.containerSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mCategoryClickListener != null) mCategoryClickListener.onItemClick(position);
                }
            });

            // Until setCollectionSource supplies an item, the title keeps its layout text.
            if(mBronxActionSheetItem != null) {
                viewHolder.tvTitle.setText(mBronxActionSheetItem.Title);
            }

            viewHolder.containerSortName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mSortItemClickListener != null) mSortItemClickListener.onItemClick(position);
                }
            });
        } else if(viewType == ITEM_PRODUCT) {
            // Products start at row 2, so row 5 reads mSource[3].
            JSONObject product = mSource.get(position - 2);
            final ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            productViewHolder.bind(product);
            productViewHolder.containerItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The product is read again when the delayed task runs, using the position
                    // captured at bind time, so it reflects mSource as it stands 300 ms after the
                    // tap.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final Intent intent = new Intent(mContext, ProductDetailActivity.class);
                            intent.putExtra("data", String.valueOf(mSource.get(position - 2)));
                            mContext.startActivity(intent);
                        }
                    }, 300);
                }
            });
        }

    }

    public void setCategoryItemClick(ListItemClickListener listener) {
        mCategoryClickListener = listener;
    }

    public void setSortItemClick(ListItemClickListener listener) {
        mSortItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // The two header rows are always counted, so an empty source still shows the image and the
        // bar.
        return mSource.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0) {
            return ITEM_IMAGE_SLIDER;
        }
        if (position == 1) {
            return ITEM_CATEGORY_OPTION;
        }
        return ITEM_PRODUCT;

    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView4x3 imageView;
        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (ImageView4x3) itemView;
        }
    }

    class ComboBoxProductCollectionViewHolder extends RecyclerView.ViewHolder {
        LinearLayout containerSort, containerSortName;
        PrimaryTextView tvTitle, tvShortBy;
        public ComboBoxProductCollectionViewHolder(@NonNull View itemView) {
            super(itemView);
            containerSort = itemView.findViewById(R.id.containerSort);
            containerSortName = itemView.findViewById(R.id.containerSortName);
            tvTitle = itemView.findViewById(R.id.tvTitleSubCollection);
            tvShortBy = itemView.findViewById(R.id.tvShortBy);
        }
    }

    /**
     * Sends no change notice; row 1 shows the new sort title at its next bind.
     */
    public void setSortProductBy(ListCategorySortByAdapter.Sort sort) {
        mSortProductBy = sort;
    }

    /**
     * The two header rows stay, and a full rebind follows.
     */
    public void clearProductSource() {
        mSource.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns a new empty object rather than null when there are no products.
     */
    public JSONObject getFirstProduct() {
        if(mSource.size() > 0) return mSource.get(0);
        return new JSONObject();
    }

    public void setCollectionSource(BronxActionSheetItem bronxActionSheetItem) {
        this.mBronxActionSheetItem = bronxActionSheetItem;
        notifyItemChanged(1);
    }

    public void setHeaderImage(JSONObject object) {
        this.mSmartCollection = object;
        notifyItemChanged(0);
    }

    /**
     * Appends products after those already held. A null array counts as empty, and the inserted
     * rows are announced as one range.
     */
    public void addProductSource(JSONArray data) {
        if(data == null) data = new JSONArray();
        ArrayList<JSONObject> productList = new ArrayList<>();
        for(int i = 0; i < data.length(); i++) {
            // opt gives null for a missing key, and String.valueOf turns that, a JSON null and the
            // string "null" alike into "null". All three are skipped as unpublished.
            JSONObject jsonObject = data.optJSONObject(i);
            // Skip unpublished products
            if (!"null".equals(String.valueOf(jsonObject.opt("published_at"))))
                productList.add(jsonObject);
        }
        // Counted before adding, so it is the first new row: with 4 products held the count is 6,
        // and the new rows begin at 6.
        int insertStart = getItemCount();
        mSource.addAll(productList);
        notifyItemRangeInserted(insertStart, productList.size());
    }

}
