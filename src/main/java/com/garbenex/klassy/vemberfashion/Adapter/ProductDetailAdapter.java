/*
 * Drives a RecyclerView that lays out one product's detail screen from a product JSON object. The
 * rows are a gallery, a title and price row, one row per selectable option, and an overview row
 * with the HTML description and contact buttons, followed by the recommended products added
 * through addSource and a closing line row. getItemViewType derives each row's type from its
 * position and from getProductOptionVariantCount, and onBindViewHolder turns positions back into
 * indexes into the options array or the recommended list. setProduct loads the product's variants
 * into ProductVariantController, which getProductVariant later queries with the three selected
 * option values kept here. Choosing an option value updates those selections, refreshes the other
 * option rows through payloads and rebinds the price row.
 */
package com.garbenex.klassy.vemberfashion.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garbenex.klassy.vemberfashion.Adapter.ViewHolder.ProductViewHolder;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.Controller.ProductVariantController;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.Controller.ShoppingCartController;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.Controller.WishListController;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.ProductVariant;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.WishList;
import com.garbenex.klassy.vemberfashion.Fragement.WishListFragment;
import com.garbenex.klassy.vemberfashion.Helper.BaseControlHelper;
import com.garbenex.klassy.vemberfashion.Helper.CallBackClass.ListItemClickListener;
import com.garbenex.klassy.vemberfashion.Helper.Constant;
import com.garbenex.klassy.vemberfashion.Helper.KlassyWatchesApplication;
import com.garbenex.klassy.vemberfashion.Helper.LinearSpacingItemDecoration;
import com.garbenex.klassy.vemberfashion.Helper.ShowSliderHelper;
import com.garbenex.klassy.vemberfashion.Products.ProductDetailActivity;
import com.garbenex.klassy.vemberfashion.R;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;
import com.rd.PageIndicatorView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.alexandroid.utils.toaster.Toaster;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Row binding, option counting, pricing and variant lookup all read mProduct and the variants that
 * setProduct loads into ProductVariantController. The constructor starts with an empty product and
 * an empty slider array, so getItemCount can run before data arrives.
 */
public class ProductDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = ProductDetailAdapter.class.getSimpleName();
    /**
     * Image data handed to ShowSliderHelper each time the gallery row binds; setProductSliders
     * only swaps the reference.
     */
    private JSONArray productSliders;
    private JSONObject mProduct;
    private Context mContext;
    private AppCompatActivity mActivity;
    /**
     * Recommended products shown after the overview row; addSource only appends, so this list
     * grows across calls and nothing here clears it.
     */
    private ArrayList<JSONObject> productsItemRecommended = new ArrayList<>();
    /**
     * Chosen value for option positions 1, 2 and 3; an empty string means not chosen yet, which
     * keeps getProductVariant from looking up a variant for that option count.
     */
    private String selectedOption1 = "", selectedOption2 = "", selectedOption3 = "";
    ArrayList<JSONObject> allVariant = new ArrayList<>();

    /**
     * Stock count set from outside; only a value above zero hides the sold-out label on the
     * gallery row.
     */
    private int productInStock = 0;

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setActivity(AppCompatActivity activity) {
        this.mActivity = activity;
    }

    private int totalSectionBesideSectionBottomLineAndSectionProductItem = 3;

    public void setProductInStock(int productInStock) {
        this.productInStock = productInStock;
    }

    /**
     * Request code passed with the phone-call permission check from the overview row's phone
     * button.
     */
    private final int REQUEST_PERMISSIONS_PHONE_CALL = 200;

    /**
     * The gallery row picks up the new array the next time it binds, for example after
     * reloadProductGallerySection.
     */
    public void setProductSliders(JSONArray dataAPI) {
        this.productSliders = dataAPI;
    }


    public ProductDetailAdapter(Context mContext, AppCompatActivity mActivity) {
        this.mContext = mContext;
        this.mActivity = mActivity;
        this.productSliders = new JSONArray();
        this.mProduct = new JSONObject();
    }

    /**
     * SECTION_GALLERY is 0 and the gallery is always row 0, so the constant serves here as a
     * position.
     */
    public void reloadProductGallerySection() {
        notifyItemChanged(SECTION_GALLERY);
    }

    /**
     * The JSON variants array is turned back into text and parsed by Gson into ProductVariant
     * objects. ProductVariantController is then cleared before the new list is added, so lookups
     * see only this product's variants. No rows are refreshed here.
     */
    public void setProduct(JSONObject data) {
        this.mProduct = data;
        JSONArray productVariants = this.mProduct.optJSONArray("variants");
        Gson gson = new Gson();
        Type type = new TypeToken<List<ProductVariant>>() {
        }.getType();
        ArrayList<ProductVariant> dataProductVariant = gson.fromJson(String.valueOf(productVariants), type);
        //Remove Product Variant
        ProductVariantController.clear();
        //Add new Variant
        ProductVariantController.add(dataProductVariant);


    }

    public String getProductName() {
        return this.mProduct.optString("title");
    }

    /**
     * Appending calls notifyDataSetChanged, so every row, the gallery and option rows included,
     * rebinds.
     */
    public void addSource(ArrayList<JSONObject> products) {
        this.productsItemRecommended.addAll(products);
        notifyDataSetChanged();
    }

    public void reloadItemsProductSection() {
        // The first product row follows the gallery, title, option and overview rows.
        notifyItemInserted(getProductOptionVariantCount() + SECTION_PRODUCT);
    }

    /**
     * Zero or a negative count means sold out.
     */
    public Boolean isProductInStock() {
        return productInStock > 0;
    }

    /**
     * Holds the gallery row: the image slider, its page indicator, the sold-out label and the
     * wish-list star.
     */
    private class ProductSliderViewHolder extends RecyclerView.ViewHolder {
        SliderLayout slider;
        PageIndicatorView pageIndicatorView;
        PrimaryTextView soldOut;
        ImageView icStar;
        LinearLayout onclickGalleryProductSlider;
        RelativeLayout containerSlider;

        ProductSliderViewHolder(View view) {
            super(view);
            soldOut = (PrimaryTextView) view.findViewById(R.id.soldOut);
            icStar = (ImageView) view.findViewById(R.id.icStar);
            containerSlider = (RelativeLayout) view.findViewById(R.id.containerSlider);
            onclickGalleryProductSlider = (LinearLayout) view.findViewById(R.id.onclickGalleryProductSlider);
            pageIndicatorView = (PageIndicatorView) view.findViewById(R.id.pageIndicatorView);
            // Both the PageIndicatorView and the slider's own indicator start hidden and auto
            // cycling is stopped; ShowSliderHelper sets up the slider when the row binds.
            pageIndicatorView.setVisibility(View.GONE);
            this.slider = view.findViewById(R.id.slider);
            slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
            slider.stopAutoCycle();
            slider.setPresetTransformer(SliderLayout.Transformer.Fade);
            // The slider container takes the full width and a fixed height of Constant.SCREEN_WITH
            // pixels, with no margins.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Constant.SCREEN_WITH);
            params.setMargins(0, 0, 0, 0);

            containerSlider.setLayoutParams(params);
        }

        /**
         * Resets the star to unrated first, then switches it to rated when BaseControlHelper finds
         * the product id in the wish list, so a recycled holder never keeps an old state.
         */
        void updateFavoriteButton(JSONObject dataJson) {
            this.icStar.setImageResource(R.mipmap.ic_start_unrated);
            if (BaseControlHelper.getInstance().isProductInWishList(dataJson.optLong("id"))) {
                this.icStar.setImageResource(R.mipmap.ic_star_rated);
            }
        }

        /**
         * Used by payload rebinds that already carry the wish-list state, so no lookup is needed.
         */
        public void updateWishList(boolean exitingInWishList) {
            icStar.setImageResource(exitingInWishList ? R.mipmap.ic_star_rated : R.mipmap.ic_start_unrated);
        }
    }

    /**
     * Holds the final line row, which needs no binding.
     */
    private class SectionBottomSpaceViewHolder extends RecyclerView.ViewHolder {

        public SectionBottomSpaceViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds one option row: a title and a horizontal list of that option's values, backed by its
     * own ProductVariantAdapter.
     */
    private class ProductVariantViewHolder extends RecyclerView.ViewHolder {
        RecyclerView listViewVariant;
        ArrayList<String> exitingVariants = new ArrayList<>();
        PrimaryTextView tvTitle;
        ProductVariantAdapter adapter;

        public ProductVariantViewHolder(@NonNull View itemView) {
            super(itemView);
            listViewVariant = itemView.findViewById(R.id.listView);
            tvTitle = itemView.findViewById(R.id.tvTitleSubCollection);
            // The inner adapter receives the mProduct reference held when this holder is created.
            adapter = new ProductVariantAdapter(mContext, mProduct);
            LinearLayoutManager layoutManager1 = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            listViewVariant.setNestedScrollingEnabled(false);
            listViewVariant.setHasFixedSize(true);
            listViewVariant.setLayoutManager(layoutManager1);
            // Values scroll horizontally with a LinearSpacingItemDecoration of 16 between them;
            // nested scrolling is off so the outer list does the vertical scrolling.
            listViewVariant.addItemDecoration(new LinearSpacingItemDecoration(mContext, 16, true));
            listViewVariant.setAdapter(adapter);
        }

        /**
         * Option JSON carries a 1-based position, so option position 1 reaches the inner adapter
         * as index 0, together with all three current selections, before its values are set.
         */
        public void bind(JSONObject option) {
            tvTitle.setText(option.optString("name"));
            adapter.setOptions(selectedOption1, selectedOption2, selectedOption3, option.optInt("position") - 1);
            adapter.setSource(option.optJSONArray("values"));
        }
    }

    /**
     * Holds the title and price row.
     */
    private class ProductTitleViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvPrice;

        public ProductTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitleSubCollection);
            tvPrice = itemView.findViewById(R.id.tvPrice);
        }

        /**
         * With no option rows, the price comes from the first JSON variant. Otherwise it comes
         * from getProductVariant, which returns null until every option has a value, and the price
         * stays blank. For example, with two options and only the first chosen, no price is shown.
         */
        public void bind(JSONObject option) {
            tvTitle.setText(option.optString("title"));
            tvPrice.setText("");
            if (getProductOptionVariantCount() == 0) {
                JSONArray variants = option.optJSONArray("variants");
                JSONObject obj = variants.optJSONObject(0);
                tvPrice.setText(BaseControlHelper.getInstance().formatCurrency(obj.optDouble("price")));
            } else {
                //variant
                ProductVariant obj = getProductVariant();
                if (obj != null) {
                    tvPrice.setText(BaseControlHelper.getInstance().formatCurrency(obj.getPrice()));
                } else {
                    tvPrice.setText("");
                }
            }
        }
    }


    /**
     * Holds the overview row: product title, a price label kept hidden, the HTML description in a
     * WebView, and phone and message buttons.
     */
    private class ProductOverViewViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout containerIcPhone, containerIcMessage;
        WebView webView;
        PrimaryTextView title, price;

        ProductOverViewViewHolder(View view) {
            super(view);
            containerIcPhone = (RelativeLayout) view.findViewById(R.id.containerIcPhone);
            containerIcMessage = (RelativeLayout) view.findViewById(R.id.containerIcMessage);
            title = (PrimaryTextView) view.findViewById(R.id.title);
            price = (PrimaryTextView) view.findViewById(R.id.productPrice);
            webView = (WebView) view.findViewById(R.id.webView);
            webView.getSettings().setNeedInitialFocus(false);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.getSettings().setUseWideViewPort(false);
            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            // Of the two cache-mode calls in this block, this later one, LOAD_NO_CACHE, is the
            // setting that stays in effect.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setAppCacheEnabled(false);
            // Images the description would fetch from the network are blocked.
            webView.getSettings().setBlockNetworkImage(true);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setGeolocationEnabled(false);
            webView.getSettings().setNeedInitialFocus(false);
            webView.getSettings().setSaveFormData(false);
            // Default text size is 16 when the isTablet bool resource is true and 14 otherwise.
            webView.getSettings().setDefaultFontSize(mContext.getResources().getBoolean(R.bool.isTablet) ? 16 : 14);
        }

        /**
         * Reads everything from mProduct at bind time. An empty body_html hides the WebView;
         * otherwise the HTML is loaded as UTF-8 data with no base URL.
         */
        public void bind() {
            this.title.setText(mProduct.optString("title"));
            JSONArray variants = mProduct.optJSONArray("variants");
            this.price.setVisibility(View.GONE);

            String productImagePath = "";
            try {
                productImagePath = mProduct.optJSONObject("image").optString("src");
            } catch (Exception e) {

            }

            if (!mProduct.optString("body_html").isEmpty()) {
                webView.loadDataWithBaseURL(null, mProduct.optString("body_html"), "text/html", "utf-8", null);
            } else {
                webView.setVisibility(View.GONE);
            }
            // Both buttons read the shop contact values from UserData when tapped, not when bound,
            // so values stored later are still used.
            containerIcPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // BaseControlHelper runs the permission check with
                    // REQUEST_PERMISSIONS_PHONE_CALL as the request code, passing true and the
                    // stored shop phone.
                    BaseControlHelper.getInstance(mContext).checkPermissionPhoneCall(mActivity, true, REQUEST_PERMISSIONS_PHONE_CALL, UserData.getInstance(mActivity).getValue("shop_phone"));

                }
            });

            containerIcMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends mail through BaseControlHelper with the stored email value, a mailto
                    // address built from the stored shop email, and an empty string.
                    BaseControlHelper.getInstance(mActivity).sendEmail(UserData.getInstance(mActivity).getValue("email"), "mailto:" + UserData.getInstance(mActivity).getValue("shop_email"), "");
                }
            });
        }
    }

    private final int REQUEST_PHONE_CALL = 100;


    //region layout section definition
    public final int SECTION_GALLERY = 0;
    public final int SECTION_PRODUCT_OVERVIEW = 1;//Overview
    private final int SECTION_PRODUCT_HEADER = 2;//Header
    /**
     * SECTION_PRODUCT, 3, also serves in position arithmetic as the number of fixed rows (gallery,
     * title, overview) ahead of the recommended products.
     */
    public final int SECTION_PRODUCT = 3;
    public final int SECTION_BOTTOM_LINE = 4;
    public final int SECTION_VARIANT = 5;
    public final int SECTION_PRODUCT_TITLE = 6;
    //endregion


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps each view type from getItemViewType to its layout and holder; an unmatched type
        // returns null.
        if (viewType == SECTION_GALLERY) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.slidshow_product_detail_layout, parent, false);
            return new ProductSliderViewHolder(itemView);
        } else if (viewType == SECTION_PRODUCT_TITLE) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_product_title_detail, parent, false);
            return new ProductTitleViewHolder(itemView);
        } else if (viewType == SECTION_PRODUCT_OVERVIEW) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_over_view_layout, parent, false);
            return new ProductOverViewViewHolder(itemView);
        } else if (viewType == SECTION_VARIANT) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recycler_view_with_title, parent, false);
            return new ProductVariantViewHolder(itemView);
        } else if (viewType == SECTION_PRODUCT) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_item, parent, false);
            return new ProductViewHolder(itemView);
        } else if (viewType == SECTION_BOTTOM_LINE) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.line_layout, parent, false);
            return new SectionBottomSpaceViewHolder(itemView);
        }
        return null;
    }

    /**
     * Full bind: picks the row type from the position and fills the matching holder. Click
     * listeners are set again on every bind, replacing those from the previous bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == SECTION_GALLERY) {
            ProductSliderViewHolder mHolder = (ProductSliderViewHolder) holder;
            if (isProductInStock()) {
                mHolder.soldOut.setVisibility(View.GONE);
            } else {
                mHolder.soldOut.setVisibility(View.VISIBLE);
            }
            mHolder.updateFavoriteButton(mProduct);
            //toggle the product in the wish list
            mHolder.icStar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The wish-list state is read again at tap time, not bind time, so the toggle
                    // follows whatever is stored now.
                    boolean existitingInWishList = BaseControlHelper.getInstance().isProductInWishList(mProduct.optLong("id"));
                    if (!existitingInWishList) {
                        // Adding uses the first variant's id and price for the wish-list entry.
                        JSONArray productVariants = mProduct.optJSONArray("variants");
                        //Asume that product don't have variant
                        JSONObject varianItem = productVariants.optJSONObject(0);
                        // The image path defaults to the product's main image src, then is
                        // replaced by the first image whose id equals the variant's image_id. When
                        // there is no image object, the null from optJSONObject throws and the
                        // catch leaves the path empty.
                        String productImagePath = "";
                        try {
                            productImagePath = mProduct.optJSONObject("image").optString("src");
                        } catch (Exception e) {

                        }
                        JSONArray productImages = mProduct.optJSONArray("images");
                        for (int iImage = 0; iImage < productImages.length(); iImage++) {
                            JSONObject objectItemImage = productImages.optJSONObject(iImage);
                            if (varianItem.optLong("image_id") == objectItemImage.optLong("id")) {
                                productImagePath = objectItemImage.optString("src");
                                break;
                            }
                        }
                        // The entry is keyed by the variant id and stores the product id, the
                        // whole product JSON as text, the variant price, the product currency and
                        // the chosen image.
                        WishList wishItem = new WishList();
                        wishItem.setId(varianItem.optLong("id"));
                        wishItem.setProductId(mProduct.optLong("id"));
                        wishItem.setWishObject(String.valueOf(mProduct));
                        wishItem.setUnitPrice(varianItem.optDouble("price"));
                        wishItem.setCurrency(mProduct.optString("currency"));
                        wishItem.setImage(productImagePath);
                        WishListController.getInstance().addNewProductWishList(wishItem);
                        mHolder.updateFavoriteButton(mProduct);

                        // Reports the add to both analytics loggers with the product id and type,
                        // the currency stored in UserData and the variant price.
                        logAddedToWishlistEvent(mProduct.optString("id"), mProduct.optString("product_type"), UserData.getInstance(mContext).getValue("currency"), varianItem.optDouble("price"));
                        logAddedToWishlistEventGoogle(mProduct.optString("id"), mProduct.optString("product_type"), UserData.getInstance(mContext).getValue("currency"), varianItem.optDouble("price"));

                        mHolder.slider.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        //Delete item shopping item
                        ShoppingCartController.getInstance().deleteProduct(wishItem.getProductId());
                        Toaster.showToastImage(mActivity, mActivity.getString(R.string.added_to_wishlist), R.drawable.ic_star_black);
                    } else {
                        //Remove item out of list
                        WishListController.getInstance().deleteItemByProductID(mProduct.optLong("id"));
                        mHolder.updateFavoriteButton(mProduct);

                        Toaster.showToastImage(mActivity, mActivity.getString(R.string.removed_from_wishlist), R.drawable.ic_star_off);

                    }
                    // Both paths notify others the same way. First comes a local broadcast whose
                    // action is WishListFragment's simple class name, then a global broadcast with
                    // ProductDetailActivity's wish-list action. Last, the optional listener from
                    // setOnProductFavoriteListener runs with the tapped view.
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(WishListFragment.class.getSimpleName()));
                    mContext.sendBroadcast(new Intent(ProductDetailActivity.ACTION_FOR_ADD_OR_DELETED_PRODUCT_TO_WISH_LIST));
                    if (mFavoriteProductItemClick != null) {
                        mFavoriteProductItemClick.onClick(view);
                    }
                }
            });

            // ShowSliderHelper is a shared instance, so its context, activity, slider, indicator
            // and data are all set again before setUpSliderDetail runs, on every gallery bind.
            ShowSliderHelper.getInstance().setContext(this.mContext);
            ShowSliderHelper.getInstance().setActivity(this.mActivity);
            ShowSliderHelper.getInstance().setSliderLayout(mHolder.slider);
            ShowSliderHelper.getInstance().setPageIndicatorView(mHolder.pageIndicatorView);
            ShowSliderHelper.getInstance().setDataJsonArray(this.productSliders);
            ShowSliderHelper.getInstance().setUpSliderDetail();
        } else if (viewType == SECTION_PRODUCT_TITLE) {

            ProductTitleViewHolder mHolder = (ProductTitleViewHolder) holder;
            mHolder.bind(this.mProduct);

        } else if (viewType == SECTION_VARIANT) {
            // Option row p shows options[p - 2]; with three options, positions 2, 3 and 4 show
            // indices 0, 1 and 2.
            final ProductVariantViewHolder viewHolder = (ProductVariantViewHolder) holder;
            //variant rows start after the gallery and title rows
            final JSONObject temSource = mProduct.optJSONArray("options").optJSONObject(position - 2);
            viewHolder.bind(temSource);
            // A value tap stores the inner adapter's selected value in the slot named by the
            // option's 1-based position.
            viewHolder.adapter.setOnItemClickListener(new ListItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    int positionOptionSelected = temSource.optInt("position");
                    String valueSelected = viewHolder.adapter.getSelectedOption();
                    if (positionOptionSelected == 1) {
                        selectedOption1 = valueSelected;
                    } else if (positionOptionSelected == 2) {
                        selectedOption2 = valueSelected;
                    } else if (positionOptionSelected == 3) {
                        selectedOption3 = valueSelected;
                    }
                    // Every other option row is refreshed with its 0-based index as payload, which
                    // the payload bind hands to setOptions; the tapped row is skipped. For
                    // example, tapping option 2 of 3 refreshes positions 2 and 4 with payloads 0
                    // and 2.
                    for (int i = 0; i < getProductOptionVariantCount(); i++) {
                        if (positionOptionSelected != (i + 1)) {
                            notifyItemChanged(i + 2, i);
                        }
                    }
                    // SECTION_PRODUCT_OVERVIEW is 1, and position 1 holds the title row, so this
                    // rebinds the price for the new selection.
                    notifyItemChanged(SECTION_PRODUCT_OVERVIEW);
                }
            });
        } else if (viewType == SECTION_PRODUCT_OVERVIEW) {
            ProductOverViewViewHolder overViewHolder = (ProductOverViewViewHolder) holder;
            overViewHolder.bind();
        } else if (viewType == SECTION_PRODUCT) {
            ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            // Recommended rows follow the option rows and the three fixed rows; with two options,
            // position 5 maps to 5 - 2 - 3 = 0, the first recommended product.
            int position_new = position - getProductOptionVariantCount() - SECTION_PRODUCT;
            final JSONObject obj = productsItemRecommended.get(position_new);
            productViewHolder.bind(obj);
            productViewHolder.containerItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Opens the tapped product after a 300 ms delay, passing its JSON as text
                    // under data. NEW_TASK lets a non-activity context start it, and CLEAR_TOP
                    // clears activities above an existing ProductDetailActivity in the task.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(mContext, ProductDetailActivity.class);
                            intent.putExtra("data", String.valueOf(obj));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(intent);


                        }
                    }, 300);
                }
            });
        }
    }

    /**
     * Logs an add-to-wishlist event through the application's logger, with the price as the event
     * value and the content id, type and currency as parameters.
     */
    public void logAddedToWishlistEvent(String id, String type, String currency, double price) {
        Bundle params = new Bundle();
        params.putString("fb_content_id", id);
        params.putString("fb_content_type", type);
        params.putString("fb_currency", currency);
        KlassyWatchesApplication.logger.logEvent("fb_mobile_add_to_wishlist", price,
                params);
    }

    /**
     * Same event for Firebase Analytics, where the price is a parameter instead of the event
     * value.
     */
    public void logAddedToWishlistEventGoogle(String id, String type, String currency, double price) {

        Bundle params = new Bundle();
        params.putString("item_id", id);
        params.putString("content_type", type);
        params.putString("currency", currency);
        params.putDouble("price", price);
        KlassyWatchesApplication.mFirebaseAnalytics.logEvent("add_to_wishlist", params);

    }
    /**
     * Optional listener run after each wish-list toggle; when null it is skipped.
     */
    private View.OnClickListener mFavoriteProductItemClick;
    /**
     * The base implementation first performs the full bind, then the first payload updates part of
     * the row. Gallery payloads must be Booleans giving the wish-list state, and option-row
     * payloads must print as an integer option index. With no payloads, only the full bind runs.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        if (payloads.size() <= 0) {
            return;
        }
        int viewType = getItemViewType(position);
        if (viewType == SECTION_GALLERY) {
            Boolean isInWishList = (Boolean) payloads.get(0);
            ProductSliderViewHolder mHolder = (ProductSliderViewHolder) holder;
            mHolder.updateWishList(isInWishList);
        } else if (viewType == SECTION_VARIANT) {
            ProductVariantViewHolder mHolder = (ProductVariantViewHolder) holder;
            // The payload index goes to setOptions as the same 0-based option index that bind
            // uses.
            mHolder.adapter.setOptions(selectedOption1, selectedOption2, selectedOption3, Integer.valueOf(payloads.get(0).toString()));
            // All inner values are redrawn after the new selections are applied.
            mHolder.adapter.notifyItemRangeChanged(0, mHolder.adapter.getItemCount());
        }

    }


    /**
     * Four fixed rows (gallery, title, overview, line) plus one per option and one per recommended
     * product; for example, 2 options and 3 products give 9 rows.
     */
    @Override
    public int getItemCount() {
        return this.productsItemRecommended.size() + getProductOptionVariantCount() + 4;
    }


    /**
     * A missing options array gives 0. So does a single option whose only value equals the
     * default_title string, since there is nothing to choose. Otherwise every option gets a row;
     * for example, two options give 2.
     */
    public int getProductOptionVariantCount() {
        JSONArray options = mProduct.optJSONArray("options");
        if (options == null) {
            return 0;
        } else {
            if (options.length() == 1) {
                JSONObject obj = options.optJSONObject(0);
                JSONArray source = obj.optJSONArray("values");
                if (source != null && source.length() == 1) {
                    String title = source.optString(0);
                    if (title.equals(mContext.getString(R.string.default_title))) {
                        return 0;
                    }
                }
            }
            return options.length();
        }

    }

    /**
     * Returns the variant for the current selections, or null while a needed option is unchosen.
     * With no option rows it looks up the default_title variant. With one to three options, that
     * many leading selections must be non-empty, and any other count returns null. All three
     * selections are passed, and slots without a matching option row stay empty.
     */
    public ProductVariant getProductVariant() {
        ProductVariant productVariant = null;
        if (getProductOptionVariantCount() == 0) {
            productVariant = ProductVariantController.getProductVariant(mContext.getString(R.string.default_title), "", "");
        } else if (getProductOptionVariantCount() == 1) {
            if (!selectedOption1.equals("")) {
                productVariant = ProductVariantController.getProductVariant(selectedOption1, selectedOption2, selectedOption3);
            }
        } else if (getProductOptionVariantCount() == 2) {
            if (!selectedOption1.equals("") && !selectedOption2.equals("")) {
                productVariant = ProductVariantController.getProductVariant(selectedOption1, selectedOption2, selectedOption3);
            }
        } else if (getProductOptionVariantCount() == 3) {
            if (!selectedOption1.equals("") && !selectedOption2.equals("") && !selectedOption3.equals("")) {
                productVariant = ProductVariantController.getProductVariant(selectedOption1, selectedOption2, selectedOption3);
            }
        }


        return productVariant;
    }

    /**
     * Rows 0 and 1 are fixed, the next count rows are options, the row after them is the overview,
     * the last row is the line, and the rest are recommended products. For example, with 1 option
     * and 2 products (7 rows): 0 gallery, 1 title, 2 option, 3 overview, 4 and 5 products, 6 line.
     */
    @Override
    public int getItemViewType(int position) {
        //Product Gallery header
        if (position == 0) {
            return SECTION_GALLERY;
        } else if (position == 1) {
            return SECTION_PRODUCT_TITLE;
        } else if (getProductOptionVariantCount() > 0 && position < (getProductOptionVariantCount() + 2)) {
            return SECTION_VARIANT;
        } else if (position == (1 + getProductOptionVariantCount() + 1)) {
            return SECTION_PRODUCT_OVERVIEW;
        } else if (position == getItemCount() - 1) {
            return SECTION_BOTTOM_LINE;
        } else {
            return SECTION_PRODUCT;
        }
    }


    /**
     * Replaces any earlier listener; passing null stops the callback.
     */
    public void setOnProductFavoriteListener(View.OnClickListener favoriteProductItemClick) {
        mFavoriteProductItemClick = favoriteProductItemClick;
    }
}
