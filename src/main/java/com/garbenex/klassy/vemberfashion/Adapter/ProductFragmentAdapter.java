/*
 * Lays out a product tab as one vertical list: a title row, up to four top-selling products taken
 * from data, a shop-all footer, and one row that hosts a nested grid driven by mainProductAdapter.
 * getItemViewType works out each row's kind from its position and the capped product count,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. The host must
 * call setContext before any rows are created, because the holder constructors read mContext.
 * setNumberFixPosition decides how many non-product rows are counted. Taps open product details
 * directly, report the footer through the registered listener, or open the category listing chosen
 * by the fragment label.
 */
package com.garbenex.klassy.vemberfashion.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.Fragement.AccessoriesFragment;
import com.garbenex.klassy.vemberfashion.Fragement.MenFragment;
import com.garbenex.klassy.vemberfashion.Fragement.WoMenFragment;
import com.garbenex.klassy.vemberfashion.Helper.BaseControlHelper;
import com.garbenex.klassy.vemberfashion.Helper.CallBackClass.ClickListener;
import com.garbenex.klassy.vemberfashion.Helper.ImagePlaceHolder;
import com.garbenex.klassy.vemberfashion.Products.ProductDetailActivity;
import com.garbenex.klassy.vemberfashion.Products.ViewAllProductsByCategory;
import com.garbenex.klassy.vemberfashion.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class ProductFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Set by setOnClickListenerSectionHeader; only the shop-all footer fires it, passing that
     * footer's adapter position.
     */
    private ClickListener onSectionFooterShopAllClickListener;
    private  String TAG = "ProductAdapter";

    /**
     * Compared with the simple class names of MenFragment, WoMenFragment and AccessoriesFragment
     * to pick which category the grid's section header opens; any other value, including the empty
     * default, makes that tap do nothing.
     */
    private  String fragment = "";
    /**
     * Upper bound on how many feature rows are shown; rows 1 to this number hold products, so
     * every later row position shifts with it.
     */
    private int default_return_product_top_sell = 4;


    public void setFragment(String fragmentLabel){
        fragment = fragmentLabel;
    }

    public void setContext(Context context){
        mContext = context;
    }

    /**
     * Added to the capped product count in getItemCount, so it has to cover the title, footer and
     * grid rows; with 3 and ten products the count is 4 + 3 = 7, positions 0 to 6.
     */
    public void setNumberFixPosition(int numberFixPosition){
        mNumberFixPosition = numberFixPosition;
    }


    /**
     * Replaces the list reference without notifying, so the caller must refresh the adapter
     * afterwards for the new counts and row types to take effect.
     */
    public  void setData(ArrayList dataCollections){
        this.data = dataCollections;
    }

    /**
     * Forwards the grid's products to the nested adapter and refreshes only that adapter; the
     * outer rows are not rebound.
     */
    public  void setMainProduct(ArrayList dataCollections){
         mainProductAdapter.setItemData(dataCollections);
         mainProductAdapter.notifyDataSetChanged();
    }

    public  ArrayList<JSONObject> getData(){
        return  data;
    }

    private int mNumberFixPosition = 0;/// which mean the Header title is common item need to be fixed for every fragment
    public final int SECTION_FEATURE_PRODUCT_TOP_TITLE = 0; //// this is the title of the feature section for recycler view
    public final int SECTION_FEATURE_PRODUCT_TOP = 1; //// this is feature section for recycler view
    public final int SECTION_BUTTON_SHOP_ALL = 2; //// this is footer of feature section recycler view
    public final int SECTION_PRODUCT = 3; //// this is gridview list of product with label collection on each section header


    /**
     * Source of the feature rows; only its first default_return_product_top_sell items are shown,
     * and its size also fixes where the footer and grid rows fall.
     */
    private ArrayList<JSONObject> data = new ArrayList<>();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View view = null;
        if(position == SECTION_FEATURE_PRODUCT_TOP_TITLE){
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.product_category_title_header, viewGroup, false);
            return new FeatureProductHeaderTitle(view);
        }
        if(position == SECTION_FEATURE_PRODUCT_TOP){
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.product_item, viewGroup, false);
            return new FeatureProductItemViewHolder(view);
        }
        if(position == SECTION_BUTTON_SHOP_ALL){
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.product_footer_layout, viewGroup, false);
            return new ButtonShopAllViewHolder(view);
        }
        if(position == SECTION_PRODUCT){
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_wrap_content, viewGroup, false);
            return new ProductItemViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        // Copied into a final local so the footer's click listener can report the position it was
        // bound at.
        final int pos = position;
        if(viewHolder instanceof FeatureProductHeaderTitle){
            FeatureProductHeaderTitle headerTitle = (FeatureProductHeaderTitle) viewHolder;
            // A count of zero means there are no products, so the title is hidden rather than
            // heading an empty section.
            if(getProductTopSellReturnItem(data.size()) == 0){
                headerTitle.tvProductCategory.setVisibility(View.GONE);
            }else {
                headerTitle.tvProductCategory.setText(mContext.getString(R.string.top_sell_products));
                headerTitle.tvProductCategory.setVisibility(View.VISIBLE);
            }

        }else if(viewHolder instanceof FeatureProductItemViewHolder){
            FeatureProductItemViewHolder featureProductItemViewHolder = (FeatureProductItemViewHolder) viewHolder;
            if(data != null && data.size() > 0){
                /// the first item is the feature header title, so the index in the
                // data source is one less than the adapter position
                final int featurePos  = position - 1;
                try {
                    // Position 3, for example, reads data index 2; any exception below, such as a
                    // product without a variants array, is caught and logged, leaving the row
                    // partly filled.
                    final JSONObject obj = this.data.get(featurePos);

                    if(obj != null ){
                        featureProductItemViewHolder.title.setText(obj.optString("title"));
                        // Price and stock both come from the first variant only, and the price
                        // string is shown after the currency symbol exactly as given.
                        JSONObject variant_price_info = obj.optJSONArray("variants").optJSONObject(0);
                        featureProductItemViewHolder.price.setText(mContext.getResources().getString(R.string.usd_sym_bool_currency) + variant_price_info.optString("price"));
                        // A positive inventory_quantity shows the black learn-more label; zero, a
                        // negative value or a missing quantity (optInt gives 0) shows the grey
                        // out-of-stock label.
                        if(obj.optJSONArray("variants").optJSONObject(0).optInt("inventory_quantity") > 0){
                            featureProductItemViewHolder.productStatus.setBackgroundColor(mContext.getResources().getColor(R.color.colorBlack));
                            featureProductItemViewHolder.productStatus.setText(mContext.getString(R.string.learn_more));
                            featureProductItemViewHolder.productStatus.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                        }else{
                            featureProductItemViewHolder.productStatus.setBackgroundColor(mContext.getResources().getColor(R.color.colorLightGrey));
                            featureProductItemViewHolder.productStatus.setText(mContext.getString(R.string.out_of_stock));
                            featureProductItemViewHolder.productStatus.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
                        }

                        JSONObject objectImage = obj.optJSONObject("image");
                        // Glide loads the image's src with the shared placeholder options; when
                        // the product has no image object, the bundled placeholder is shown
                        // instead.
                        if(objectImage != null){
                            String imageUrl = objectImage.optString("src");
                            if(!imageUrl.isEmpty()){
                                Glide.with(mContext).setDefaultRequestOptions(ImagePlaceHolder.getInstance().getImgPlaceHolder()) .load(imageUrl) .into(((FeatureProductItemViewHolder) viewHolder).imageView);
                            }
                        }else{
                            featureProductItemViewHolder.imageView.setImageDrawable(mContext.getDrawable(R.drawable.img_place_holder));
                        }
                        featureProductItemViewHolder.containerItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, ProductDetailActivity.class);
                                // The whole product JSON is passed as a string under the data key,
                                // so the detail screen receives every field of this product.
                                intent.putExtra("data",String.valueOf(obj));
                                mContext.startActivity(intent);
                            }
                        });

                    }
                }catch (Exception e){
                    Log.e(TAG,"ERROR_EXCEPTION_productfragment_adapter" + e.getMessage());
                }
            }
        }else if(viewHolder instanceof ButtonShopAllViewHolder){
            ButtonShopAllViewHolder buttonShopAllViewHolder = (ButtonShopAllViewHolder) viewHolder;
            // Like the title, the footer and its divider collapse when there are no products, and
            // the tap listener is attached only when they are visible.
            if(getProductTopSellReturnItem(data.size()) == 0){
                buttonShopAllViewHolder.lineBottom.setVisibility(View.GONE);
                buttonShopAllViewHolder.containerViewAll.setVisibility(View.GONE);
            }else{
                buttonShopAllViewHolder.lineBottom.setVisibility(View.VISIBLE);
                buttonShopAllViewHolder.containerViewAll.setVisibility(View.VISIBLE);
                buttonShopAllViewHolder.containerViewAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onSectionFooterShopAllClickListener != null){
                            // Reports the footer's own adapter position, for example 5 when four
                            // products are shown, not an index into data.
                            onSectionFooterShopAllClickListener.onClick(pos);
                        }
                    }
                });
            }

        }else if(viewHolder instanceof ProductItemViewHolder){
            ProductItemViewHolder productItemViewHolder = (ProductItemViewHolder) viewHolder;
            // Each bind reattaches and refreshes the shared mainProductAdapter, and replaces its
            // section-header listener with one that reads fragment at tap time.
            productItemViewHolder.listView.setAdapter(mainProductAdapter);
            mainProductAdapter.notifyDataSetChanged();
            mainProductAdapter.setOnClickListenerSectionHeader(new ClickListener() {
                @Override
                public void onClick(int position) {
                    // Each branch opens the same listing screen and differs only in the fragment
                    // name put under is_product_data.
                    if(fragment.equals(MenFragment.class.getSimpleName())){
                        Intent intent = new Intent(mContext, ViewAllProductsByCategory.class);
                        intent.putExtra("is_product_data", MenFragment.class.getSimpleName());
                        mContext.startActivity(intent);
                    }else {
                        if(fragment.equals(WoMenFragment.class.getSimpleName())){
                            Intent intent = new Intent(mContext, ViewAllProductsByCategory.class);
                            intent.putExtra("is_product_data", WoMenFragment.class.getSimpleName());
                            mContext.startActivity(intent);
                        }else if(fragment.equals(AccessoriesFragment.class.getSimpleName())){
                            Intent intent = new Intent(mContext, ViewAllProductsByCategory.class);
                            intent.putExtra("is_product_data", AccessoriesFragment.class.getSimpleName());
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        if(position == SECTION_FEATURE_PRODUCT_TOP_TITLE){
            return SECTION_FEATURE_PRODUCT_TOP_TITLE;
        }else {
            // With n = min(data.size(), 4), position n + 1 is the footer and n + 2 is the grid;
            // for ten products that is 5 and 6, and for none it is 1 and 2.
            if(position == getProductTopSellReturnItem(data.size()) + 1){// get number of display item from data source int the next item is ButtonShopAllViewHolder
                return SECTION_BUTTON_SHOP_ALL;
            }else {
                if(position == getProductTopSellReturnItem(data.size()) + 2){// the item after ButtonShopAllViewHolder is ProductItemViewHolder
                    return SECTION_PRODUCT;
                }
            }
        }
        // Every remaining position, 1 to n, is a feature product row.
        return SECTION_FEATURE_PRODUCT_TOP;
    }

    @Override
    public int getItemCount() {
        // Ten products give 4 + mNumberFixPosition rows; with no products only the fixed rows
        // remain.
        return  getProductTopSellReturnItem(data.size()) + mNumberFixPosition ;
    }

    /**
     * Returns the cap when the given count exceeds it, otherwise the current data size; every
     * caller passes data.size(), so the result is min(data.size(), 4).
     */
    private int getProductTopSellReturnItem(int currentData){
        if(currentData > default_return_product_top_sell){
            return  default_return_product_top_sell;
        }

        return  data.size();
    }

    private class FeatureProductHeaderTitle extends RecyclerView.ViewHolder{

        /**
         * Field initialisers run after super(itemView), so itemView is already set when these
         * lookups happen.
         */
        View lineTop = itemView.findViewById(R.id.lineTop);
        PrimaryTextView tvProductCategory = (PrimaryTextView) itemView.findViewById(R.id.tvProductCategory);
        public FeatureProductHeaderTitle(View itemView) {
            super(itemView);
            tvProductCategory.setAllCaps(true);
        }
    }

    private class FeatureProductItemViewHolder extends  RecyclerView.ViewHolder{
             LinearLayout containerItem;
            ImageView imageView;
            PrimaryTextView title;
            PrimaryTextView price;
            PrimaryTextView productStatus;
        public FeatureProductItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // Reads mContext, so setContext must have been called before the first feature row is
            // created; the margins put the default padding on the top and right of each card.
            int defaultPadding = mContext.getResources().getDimensionPixelOffset(R.dimen.default_padding);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, defaultPadding, defaultPadding, 0);
            containerItem = itemView.findViewById(R.id.container);
            containerItem.setLayoutParams(params);
            imageView = itemView.findViewById(R.id.imageView);
            title = itemView.findViewById(R.id.title);
            price = itemView.findViewById(R.id.price);
            productStatus = itemView.findViewById(R.id.productStatus);
        }
    }

    private class ButtonShopAllViewHolder extends  RecyclerView.ViewHolder{
         PrimaryTextView containerViewAll;
         View lineBottom;
        public ButtonShopAllViewHolder(@NonNull View itemView) {
            super(itemView);
            containerViewAll = itemView.findViewById(R.id.containerViewAll);
            lineBottom = itemView.findViewById(R.id.lineBottom);

        }
    }

    private class ProductItemViewHolder extends  RecyclerView.ViewHolder{
        RecyclerView listView;
        public ProductItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // Hands the nested adapter this adapter's context, so the grid's holder must also be
            // created after setContext.
            mainProductAdapter.setContext(mContext);
            // Three grid columns on a tablet, two otherwise.
            final int defaultItemProductView  =  BaseControlHelper.getInstance().isTablet() ? 3 : 2;
            final   GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, defaultItemProductView);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The nested adapter's first and last items span the whole row and the rest
                    // take one column each; with two columns and six items, items 0 and 5 each
                    // fill a row alone and items 1 to 4 sit in pairs.
                    return (position == 0)? gridLayoutManager.getSpanCount() : (position == mainProductAdapter.getItemCount() - 1 ? gridLayoutManager.getSpanCount() : 1);
                }
            });
            listView = itemView.findViewById(R.id.listView);
            listView.setLayoutManager(gridLayoutManager);
            listView.setHasFixedSize(true);
            // Nested scrolling is turned off so the outer list does the scrolling rather than the
            // grid scrolling on its own.
            listView.setNestedScrollingEnabled(false);
            listView.setLayoutParams(BaseControlHelper.getInstance().getLayoutParams(mContext.getResources().getDimensionPixelOffset(R.dimen.default_padding),0,0,0));

        }
    }

    /**
     * The listener set here is fired by the shop-all footer row, not by the grid's section header,
     * which opens the category screen itself.
     */
    public void setOnClickListenerSectionHeader(ClickListener clickListener){
        this.onSectionFooterShopAllClickListener = clickListener;
    }


    ///////// Products Recycler View Adapter
    public MainProductAdapter mainProductAdapter = new MainProductAdapter();
}
