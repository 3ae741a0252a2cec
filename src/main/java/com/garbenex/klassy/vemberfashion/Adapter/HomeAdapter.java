/*
 * Feeds a vertical home-screen RecyclerView from JSON arrays: one row per product collection, then
 * fixed section rows whose type getItemViewType picks from the position's distance past the last
 * collection. onCreateViewHolder inflates one layout per view type. The top-sell and
 * feature-product holders each build a nested grid RecyclerView with 3 columns on tablets and 2
 * otherwise. mContext must be set through setContext before rows are created, because holder
 * constructors and binding read it. The data setters only store their values and do not notify, so
 * the caller refreshes the list after calling setProductCollection, setTopProductSellAdapter or
 * setNumberOfFixPosition.
 */
package com.garbenex.klassy.vemberfashion.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.Helper.BaseControlHelper;
import com.garbenex.klassy.vemberfashion.Helper.CallBackClass.ListItemClickListener;
import com.garbenex.klassy.vemberfashion.Helper.GridSpacingItemDecoration;
import com.garbenex.klassy.vemberfashion.Helper.ImagePlaceHolder;
import com.garbenex.klassy.vemberfashion.Products.ProductDetailActivity;
import com.garbenex.klassy.vemberfashion.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen list: one row per product collection, then the rows counted by numberOfFixPosition.
 * With 3 collections and 3 fixed rows, positions 0-2 are collections, 3 is the top-sell grid, 4
 * the about-us block and 5 the feature products.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    /**
     * Data for the nested top-sell grid; a holder receives it when created and again on every
     * bind, and getItemCount swaps a null for an empty array.
     */
    private JSONArray topProductSell = new JSONArray();
    private JSONArray productSliders = new JSONArray();
    private JSONArray featureProducts = new JSONArray();
    private JSONArray newProductArrival = new JSONArray();
    /**
     * One row per element, and its length is the offset where the fixed sections begin, so any
     * change here shifts every section's position.
     */
    private JSONArray productCollections = new JSONArray();

    private final String TAG = HomeAdapter.class.getSimpleName();
    private int default_product_feature_length = 0;
    /**
     * Stays 0 until setNumberOfFixPosition is called, and while it is 0 only collection rows are
     * counted.
     */
    private int numberOfFixPosition = 0;

    public final int SECTION_PRODUCT_COLLECTION = 0;
    public final int SECTION_FEATURE_PRODUCT_TOP_HEADER_TITLE = 1;
    public final int SECTION_FEATURE_PRODUCT_TOP = 2;
    public final int SECTION_ABOUT_US = 3;
    public final int SECTION_FEATURE_PRODUCT = 4;

    /**
     * A single instance shared by every FeatureProductViewHolder; it is attached during binding,
     * and its item count decides the header row's text.
     */
    public FeatureProductAdapter featureProductAdapter = new FeatureProductAdapter();


    private ImagePlaceHolder imagePlaceHolder = new ImagePlaceHolder();

    /**
     * Starts every list except topProductSell, which keeps its field initializer, as a fresh empty
     * array.
     */
    public HomeAdapter() {
        this.productCollections = new JSONArray();
        this.productSliders = new JSONArray();
        this.featureProducts = new JSONArray();
        this.newProductArrival = new JSONArray();
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        View view;

        switch (viewType) {
            case SECTION_PRODUCT_COLLECTION:
                view = LayoutInflater.from(viewGroup.getContext()).
                        inflate(R.layout.new_layout_home_product_, viewGroup, false);
                viewHolder = new ProductCollectionViewHolder(view);
                break;
            case SECTION_FEATURE_PRODUCT_TOP_HEADER_TITLE:
                view = LayoutInflater.from(viewGroup.getContext()).
                        inflate(R.layout.product_category_title_header, viewGroup, false);
                viewHolder = new FeatureProductHeaderTitle(view);
                break;

            case SECTION_FEATURE_PRODUCT_TOP:
                // The top-sell grid and the feature products use the same wrap-content layout; the
                // two holders differ only in how they configure its inner listView.
                view = LayoutInflater.from(viewGroup.getContext()).
                        inflate(R.layout.recyclerview_wrap_content, viewGroup, false);
                viewHolder = new TopProductSellViewHolder(view);
                break;

            case SECTION_ABOUT_US:
                view = LayoutInflater.from(viewGroup.getContext()).
                        inflate(R.layout.about_store_layout, viewGroup, false);
                viewHolder = new AboutShopViewHolder(view);
                break;

            case SECTION_FEATURE_PRODUCT:
                view = LayoutInflater.from(viewGroup.getContext()).
                        inflate(R.layout.recyclerview_wrap_content, viewGroup, false);
                viewHolder = new FeatureProductViewHolder(view);
                break;
        }


        return viewHolder;
    }

    /**
     * optJSONObject gives null for an index out of range or an element that is not an object.
     */
    public JSONObject getCollectionItem(int position) {
        return productCollections.optJSONObject(position);
    }

    /**
     * Returns the collection's "property" → "image" string when it is non-empty and "" otherwise.
     * For example {"property":{"image":"a.jpg"}} gives "a.jpg", and an item with no "property"
     * gives "". If the item itself is null, the failed call is caught and property stays null, so
     * the result is also "".
     */
    public String getImageCollectionUrl(int position) {
        JSONObject item = getCollectionItem(position);
        JSONObject property = null;

        try {
            property = item.optJSONObject("property");

        } catch (Exception e) {
        }


        // optString returns "" rather than null for a missing key, so the length check is what
        // rejects a missing image.
        if (property != null && property.optString("image") != null) {
            if (property.optString("image").length() > 0) {
                return property.optString("image");
            }
        }

        return "";
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {

        // Any exception thrown while binding is logged with its message, and the row keeps
        // whatever its views already showed.
        try {

            // The header text is set only when the feature adapter has items, and after either
            // branch the title view is made visible.
            if (viewHolder instanceof FeatureProductHeaderTitle) {
                FeatureProductHeaderTitle featureProductHeaderTitle = (FeatureProductHeaderTitle) viewHolder;

                if (featureProductAdapter.getItemCount() == 0) {
                    featureProductHeaderTitle.tvProductCategory.setVisibility(View.GONE);

                } else {
                    featureProductHeaderTitle.tvProductCategory.setText(mContext.getString(R.string.top_sell_products));

                }

                featureProductHeaderTitle.tvProductCategory.setVisibility(View.VISIBLE);

            } else if (viewHolder instanceof ProductCollectionViewHolder) {
                // For collection rows the adapter position is used directly as the collection
                // index.
                JSONObject item = productCollections.optJSONObject(i);

                ProductCollectionViewHolder slidersHolder = (ProductCollectionViewHolder) viewHolder;
                // Title and collection texts are cleared, and explore shows the explore string, a
                // space and the collection name, so the name "Summer" gives "<explore> Summer".
                slidersHolder.title.setText("");
                slidersHolder.collection.setText("");
                slidersHolder.explore.setText(mContext.getString(R.string.explore) + " " + item.optString("name"));


                String imageUrl = getImageCollectionUrl(i);
                // A non-empty URL is loaded by Glide with the shared placeholder options.
                // Otherwise the placeholder drawable is set directly, so a recycled row does not
                // keep the previous collection's image.
                if (!BaseControlHelper.getInstance().isStringNullOrEmpty(imageUrl)) {
                    Glide
                            .with(mContext)
                            .setDefaultRequestOptions(ImagePlaceHolder.getInstance().getImgPlaceHolder())
                            .load(imageUrl)
                            .into(slidersHolder.imageView);

                } else {
                    slidersHolder.imageView.setImageResource(R.drawable.img_place_holder);
                }

                // The listener captures the bound position i and passes it as the collection
                // index; taps are ignored while no listener is set.
                slidersHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mCollectionItemListener != null) {
                            mCollectionItemListener.onItemClick(i);
                        }

                    }
                });


            } else if (viewHolder instanceof TopProductSellViewHolder) {
                ((TopProductSellViewHolder) viewHolder).topProductSellAdapter.setSource(topProductSell);
                ((TopProductSellViewHolder) viewHolder).topProductSellAdapter.notifyDataSetChanged();
            } else if (viewHolder instanceof FeatureProductViewHolder) {
                // The shared feature adapter is attached to whichever holder is being bound, then
                // refreshed.
                FeatureProductViewHolder holder = (FeatureProductViewHolder) viewHolder;
                holder.listView.setAdapter(featureProductAdapter);
                featureProductAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Log.e(TAG, "onBindViewHolder: " + e.getMessage());
        }
    }

    /**
     * Receives taps on collection rows; set through setOnCollectionItemClick and may stay null.
     */
    private ListItemClickListener mCollectionItemListener;

    public void setOnCollectionItemClick(ListItemClickListener listItemClickListener) {
        this.mCollectionItemListener = listItemClickListener;
    }

    @Override
    public int getItemCount() {

        // Null arrays from the setters are replaced here, so the length calls below and in
        // getItemViewType have an array to read.
        if (productCollections == null)
            productCollections = new JSONArray();

        if (topProductSell == null) {
            topProductSell = new JSONArray();
        }

        // The list is empty only when both arrays are empty; otherwise the count is collections
        // plus fixed rows. With 3 collections and 3 fixed rows that gives 6. With 0 collections, 5
        // top-sell items and 3 fixed rows it gives 3, because the top-sell size is not counted.
        if (productCollections.length() <= 0 && topProductSell.length() == 0)
            return 0;


        return productCollections.length() + numberOfFixPosition;
    }

    /**
     * Positions count from the end of the collections: the first row after them is the top-sell
     * grid, the second the about-us block, the third the feature products, and every other
     * position is treated as a collection.
     */
    @Override
    public int getItemViewType(int position) {

        // With 0 collections, position 0 is the top-sell grid, 1 the about-us block and 2 the
        // feature products.
        if (position == productCollections.length()) {
            return SECTION_FEATURE_PRODUCT_TOP;
        } else if (position == (productCollections.length() + 1)) {
            return SECTION_ABOUT_US;
        } else if (position == (productCollections.length() + 2)) {
            return SECTION_FEATURE_PRODUCT;
        } else {
            return SECTION_PRODUCT_COLLECTION;
        }

    }

    private class AboutStore extends RecyclerView.ViewHolder {

        public AboutStore(@NonNull View itemView) {
            super(itemView);
        }
    }

    public void setProductCollection(JSONArray productCollection) {
        this.productCollections = productCollection;
    }

    /**
     * Holds the views of one collection row: a clickable container, three texts and the banner
     * image.
     */
    private class ProductCollectionViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout container;
        PrimaryTextView title;
        PrimaryTextView collection;
        PrimaryTextView explore;
        ImageView imageView;

        ProductCollectionViewHolder(View view) {
            super(view);
            container = itemView.findViewById(R.id.container);
            title = itemView.findViewById(R.id.title);
            collection = itemView.findViewById(R.id.collection);
            explore = itemView.findViewById(R.id.explore);
            imageView = itemView.findViewById(R.id.imageView);

        }
    }

    private class FeatureProductHeaderTitle extends RecyclerView.ViewHolder {

        PrimaryTextView tvProductCategory;
        View lineTop;

        public FeatureProductHeaderTitle(View view) {
            super(view);
            lineTop = itemView.findViewById(R.id.lineTop);
            this.tvProductCategory = itemView.findViewById(R.id.tvProductCategory);

        }
    }

    /**
     * Takes the raw array, not an adapter. New top-sell holders get it in their constructor, and
     * existing ones get it through setSource on the next bind.
     */
    public void setTopProductSellAdapter(JSONArray topProductSells) {
        this.topProductSell = topProductSells;
    }

    /**
     * The top-sell grid receives topProductSell when this holder is created, and onBindViewHolder
     * hands it the current topProductSell again.
     */
    private class TopProductSellViewHolder extends RecyclerView.ViewHolder {

        SectionProductAdapter topProductSellAdapter;
        RecyclerView listView;

        public TopProductSellViewHolder(@NonNull View view) {
            super(view);

            // Tablets get 3 columns and other devices 2; the same count sets the span lookup and
            // the spacing decoration.
            final int columnSize = BaseControlHelper.getInstance().isTablet() ? 3 : 2;

            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, columnSize, LinearLayoutManager.VERTICAL, false);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {


                    // The first grid item spans the full row and later items take one column each,
                    // so on a phone the items after the first appear two per row.
                    if (position == 0) {
                        return columnSize;
                    } else {
                        return 1;
                    }
                }
            });

            // Built from topProductSell as it is when the holder is created, with the top-sell
            // title string.
            topProductSellAdapter = new SectionProductAdapter(mContext, topProductSell, mContext.getString(R.string.top_sell_products), true);

            topProductSellAdapter.setViewAsGridView(true);

            listView = (RecyclerView) view.findViewById(R.id.listView);

            listView.setLayoutManager(gridLayoutManager);
            listView.addItemDecoration(new GridSpacingItemDecoration(mContext, columnSize, 10, true));
            listView.setFocusable(false);
            // Nested scrolling is off so the outer list does the scrolling for the whole grid, and
            // fixed size is off because the grid's height follows its contents.
            listView.setHasFixedSize(false);
            listView.setNestedScrollingEnabled(false);
            listView.setAdapter(topProductSellAdapter);
            listView.setLayoutParams(BaseControlHelper.getInstance().getLayoutParams(0, 20, 0, 0));

            topProductSellAdapter.setListItemClickListener(new ListItemClickListener() {
                @Override
                public void onItemClick(final int position) {

                    // Opens the product detail screen 300 ms after the tap, posted on a Handler
                    // created on the current thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            Intent intent = new Intent(mContext, ProductDetailActivity.class);
                            // The tapped grid position minus one goes to getItem, so tapping
                            // position 1 asks for item 0. The item travels as its String.valueOf
                            // text under the "data" extra.
                            intent.putExtra("data", String.valueOf(topProductSellAdapter.getItem((position - 1))));
                            mContext.startActivity(intent);

                        }
                    }, 300);

                }

            });

        }
    }

    private class FeatureProductViewHolder extends RecyclerView.ViewHolder {

        RecyclerView listView;

        FeatureProductViewHolder(View view) {
            super(view);


            final int columnSize = BaseControlHelper.getInstance().isTablet() ? 3 : 2;

            final GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, columnSize);
            // Uses the shared feature adapter's view types, so the layout depends on the data that
            // adapter currently holds.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    // View type 0 is a single product cell; every other type spans the full row
                    if (featureProductAdapter.getItemViewType(position) == featureProductAdapter.SECTION_ITEM) {
                        return 1;
                    } else {
                        return gridLayoutManager.getSpanCount();
                    }
                }

            });
            // The shared adapter gets this adapter's context each time a feature holder is
            // created.
            featureProductAdapter.setContext(mContext);
            listView = (RecyclerView) view.findViewById(R.id.listView);
            listView.setLayoutManager(gridLayoutManager);

            // No adapter is attached here; onBindViewHolder attaches the shared one.
            listView.setHasFixedSize(false);
            listView.setNestedScrollingEnabled(false);
        }
    }

    private class AboutShopViewHolder extends RecyclerView.ViewHolder {

        PrimaryTextView btnAboutUs;

        public AboutShopViewHolder(@NonNull View itemView) {
            super(itemView);

            btnAboutUs = (PrimaryTextView) itemView.findViewById(R.id.btnAboutUs);
            // Tapping opens a fixed web page with an ACTION_VIEW intent started from mContext.
            btnAboutUs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/pages/about-us"));
                    mContext.startActivity(browserIntent);
                }
            });

        }

    }

    /**
     * Number of rows appended after the collections; getItemViewType gives meaning only to the
     * first three.
     */
    public void setNumberOfFixPosition(int number) {
        this.numberOfFixPosition = number;
    }

}
