/*
 * Shows one product's detail page from a product JSON passed in the launching intent, lets a
 * signed-in user add the chosen variant to the cart, and lists a few other products with the same
 * type and vendor. onCreate parses that JSON, logs a view event to both Facebook App Events and
 * Firebase, wires ProductDetailAdapter into the grid, then requests related products whose
 * response is appended to the adapter. The add-to-cart click, the adapter callback and onResume
 * all run the same isProductAddedToShoppingCart check to switch the button between its add and
 * view-cart looks. Cart rows are written through ShoppingCartController and wish-list rows removed
 * through WishListController, while the badge count is reread from BaseControlHelper after each
 * change and on the cart-count broadcast.
 */
package com.garbenex.klassy.vemberfashion.Products;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.appevents.AppEventsConstants;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garbenex.klassy.vemberfashion.Adapter.ProductDetailAdapter;
import com.garbenex.klassy.vemberfashion.BaseActivity;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.Controller.ShoppingCartController;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.Controller.WishListController;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.ProductVariant;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.ShoppingCart;
import com.garbenex.klassy.vemberfashion.Fragement.WishListFragment;
import com.garbenex.klassy.vemberfashion.Helper.BaseControlHelper;
import com.garbenex.klassy.vemberfashion.Helper.GridSpacingItemDecoration;
import com.garbenex.klassy.vemberfashion.Helper.KlassyWatchesApplication;
import com.garbenex.klassy.vemberfashion.R;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;
import com.garbenex.klassy.vemberfashion.ShoppingCart.ShoppingCartActivity;
import com.garbenex.klassy.vemberfashion.SignUp.MainSignInCreateAccountActivity;
import com.shashank.sony.fancygifdialoglib.FancyGifDialog;
import com.shashank.sony.fancygifdialoglib.FancyGifDialogListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailActivity extends BaseActivity {
    private final String TAG = ProductDetailActivity.class.getSimpleName();

    private ProductDetailAdapter adapter;
    private boolean isHiding = false;
    private LinearLayout containerBtnCheckOut;
    private Button btnAddToCard;
    private RelativeLayout containerIcCart, containerItemCartCount;
    private PrimaryTextView tvItemCartCount;
    /**
     * Parsed product from the "data" intent extra; shared by the click handlers, image lookup,
     * cart check and the related-products query, so every later step relies on it being set in
     * onCreate.
     */
    private JSONObject data;
    private String productCategory, productID;
    private String unitPrice;

    public static final String ACTION_FOR_ADD_OR_DELETED_PRODUCT_TO_WISH_LIST = "ACTION_FOR_ADD_OR_DELETED_PRODUCT_TO_WISH_LIST";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        enableActivityFullScreen();
        super.onCreate(savedInstanceState);

        btnAddToCard = getButtonAddToCart();
        btnAddToCard.setText(getString(R.string.add_to_cart));
        containerBtnCheckOut = (LinearLayout) findViewById(R.id.containerBtnCheckOut);
        containerBtnCheckOut.setVisibility(View.VISIBLE);
        containerBtnCheckOut.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        containerIcCart = (RelativeLayout) findViewById(R.id.containerIcCart);
        containerItemCartCount = (RelativeLayout) findViewById(R.id.containerItemCartCount);
        tvItemCartCount = (PrimaryTextView) findViewById(R.id.tvItemCartCount);
        tvItemCartCount.setText(BaseControlHelper.getInstance(getApplicationContext()).getItemCartCount());
        enableImgSearch();
        enableImgCart();
        enableBackControl();
        enableImgSearch();
        disableRefreshControl();
        getIcSearch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductDetailActivity.this, ProductSearchActivity.class);
                startActivity(intent);
            }
        });

        productArray = new JSONArray();
        try {
            // The extra must hold a product JSON with "variants" and "images" arrays; the first
            // variant supplies the unit price and the price sent to analytics.
            data = new JSONObject(getIntent().getStringExtra("data"));
            productID = data.optString("id");
            productCategory = data.optString("category");
            JSONObject jsonObject = data.optJSONArray("variants").optJSONObject(0);
            unitPrice = jsonObject.optString("price");
            // Price comes from the first variant as a double (optDouble gives NaN if absent) and
            // currency from the stored user preference, so both analytics calls report the same
            // figures.
            logViewedContentEvent(data.optString("product_type"), productID, getUserData().getValue("currency"),jsonObject.optDouble("price"));
            logViewedContentEventGoogle(data.optString("product_type"), productID, getUserData().getValue("currency"),jsonObject.optDouble("price"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setTitleText(data.optString("title"));

        adapter = new ProductDetailAdapter(getApplicationContext(), this);
        adapter.setActivity(this);
        // Stock shown by the adapter is the first variant's inventory_quantity; optInt yields 0
        // when the field is missing.
        int productInStock = data.optJSONArray("variants").optJSONObject(0).optInt("inventory_quantity");
        adapter.setProductInStock(productInStock);
        adapter.setProductSliders(data.optJSONArray("images"));
        adapter.reloadProductGallerySection();
        adapter.setProduct(data);
        // Called back by the adapter; reruns the cart check and refreshes the badge so the button
        // label follows what the adapter changed.
        adapter.setOnProductFavoriteListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isProductAddedToShoppingCart()) {
                    btnAddToCard.setBackgroundResource(R.drawable.background_button_added_to_cart);
                    btnAddToCard.setText(getString(R.string.view_cart));
                } else {
                    btnAddToCard.setBackgroundResource(R.drawable.border_background_black);
                    btnAddToCard.setText(getString(R.string.add_to_cart));
                }
                tvItemCartCount.setText(BaseControlHelper.getInstance(getApplicationContext()).getItemCartCount());
            }
        });
        // Phones use a 2-column grid and tablets 3; the same count feeds the span lookup and the
        // spacing decoration so they agree.
        int columnSize = isTablet() ? 3 : 2;

        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                // view type 3 (recommended product item) takes a single column
                if (viewType == adapter.SECTION_PRODUCT) {
                    return 1;
                } else {
                    // Any non-product row (header, gallery, details) spans the full width, e.g.
                    // all 3 columns on a tablet, while each recommended product fills one cell.
                    return columnSize;
                }

            }
        };


        getGridLayoutManager().setSpanSizeLookup(spanSizeLookup);
        getListView().addItemDecoration(new GridSpacingItemDecoration(this, columnSize, 8, true));
        getListView().setAdapter(adapter);
        manageRecyclerViewScrollLoadMore();
        // Related products are fetched once here; getMoreData is left empty, so scrolling does not
        // trigger further pages.
        getDataProductByCategory();
        btnAddToCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewl) {
                // Anonymous users are sent to sign in before any cart or wish-list change happens.
                if (!BaseControlHelper.getInstance().isUserLogin(ProductDetailActivity.this)) {
                    goLoginPage();
                    return;
                }
                ProductVariant productVariantTemp = adapter.getProductVariant();
                // A null variant means the adapter has no option selected yet, so the user is
                // asked to pick one and nothing is written.
                if (productVariantTemp == null) {
                    try {
                        new FancyGifDialog.Builder(ProductDetailActivity.this)
                                .setGifResource(R.mipmap.ic_alert)
                                .setPositiveBtnText(getString(R.string.ok))
                                .setMessage(getString(R.string.please_select_product_option))
                                .OnPositiveClicked(new FancyGifDialogListener() {
                                    @Override
                                    public void OnClick() {

                                    }
                                }).build();
                    } catch (Exception e) {
                        Log.e(TAG, "onClick: " + e.toString());
                    }
                    return;
                }
                // Once the product counts as in the cart, the same button acts as a link to the
                // cart screen instead of adding again.
                if (isProductAddedToShoppingCart()) {
                    Intent intent = new Intent(ProductDetailActivity.this, ShoppingCartActivity.class);
                    startActivity(intent);
                } else {
                    // Adding to the cart removes the product from the wish list, broadcasts to
                    // WishListFragment so it reloads, and rebinds adapter row 0 with a false
                    // payload so its favourite state updates.
                    WishListController.getInstance().deleteItemByProductID(productVariantTemp.getProductId());
                    LocalBroadcastManager.getInstance(ProductDetailActivity.this).sendBroadcast(new Intent(WishListFragment.class.getSimpleName()));
                    adapter.notifyItemChanged(0, false);
                    // Inserts only when no cart row already has this variant id, so a repeated tap
                    // never creates a duplicate row; the confirmation dialog below is shown either
                    // way.
                    boolean isItemExitedDB = ShoppingCartController.getInstance().countProductById(productVariantTemp.getId()) > 0;
                    if (!isItemExitedDB) {
                        ShoppingCart shoppingCart = new ShoppingCart();
                        shoppingCart.setId(productVariantTemp.getId());
                        shoppingCart.setProductId(productVariantTemp.getProductId());
                        shoppingCart.setName(adapter.getProductName());
                        // Variant titles like "Black / Large" are stored as "Black • Large" for
                        // display in the cart.
                        shoppingCart.setSubTitle(productVariantTemp.getTitle().replace("/", "•"));
                        shoppingCart.setQty(1);
                        // Uses the image whose id matches the variant's image id, falling back to
                        // the product's main image.
                        shoppingCart.setImage(getImageById(productVariantTemp.getImageId()));
                        shoppingCart.setCurrency(getUserData().getValue("currency"));
                        shoppingCart.setUnitPrice(productVariantTemp.getPrice());
                        // The whole product JSON is kept as text on the cart row alongside the
                        // flattened fields.
                        shoppingCart.setProductObject(String.valueOf(data));
                        ShoppingCartController.getInstance().addNewProduct(shoppingCart);

                        // Analytics here report the first variant's price, not the selected
                        // variant's, and run only when a new row was actually inserted.
                        JSONObject jsObj = data.optJSONArray("variants").optJSONObject(0);
                        logAddedToCartEvent(productID, data.optString("product_type"), getUserData().getValue("currency"), jsObj.optDouble("price"));
                        logAddedToCartEventGoogle(productID, data.optString("product_type"), getUserData().getValue("currency"), jsObj.optDouble("price"));
                    }
                    new FancyGifDialog.Builder(ProductDetailActivity.this)
                            .setGifResource(R.drawable.ic_add_shopping_cart)
                            .setPositiveBtnText(getString(R.string.view_cart))
                            .setNegativeBtnText(getString(R.string._continue))
                            .setMessage(getString(R.string.added_to_cart))
                            .OnPositiveClicked(new FancyGifDialogListener() {
                                @Override
                                public void OnClick() {
                                    Intent intent = new Intent(ProductDetailActivity.this, ShoppingCartActivity.class);
                                    startActivity(intent);
                                }
                            })
                            .OnNegativeClicked(new FancyGifDialogListener() {
                                @Override
                                public void OnClick() {
                                }
                            }).build();
                    // Badge and button are refreshed right after the insert so the screen matches
                    // the cart without waiting for onResume.
                    tvItemCartCount.setText(BaseControlHelper.getInstance(getApplicationContext()).getItemCartCount());
                    if (isProductAddedToShoppingCart()) {
                        btnAddToCard.setBackgroundResource(R.drawable.background_button_added_to_cart);
                        btnAddToCard.setText(getString(R.string.view_cart));
                    } else {
                        btnAddToCard.setBackgroundResource(R.drawable.border_background_black);
                        btnAddToCard.setText(getString(R.string.add_to_cart));
                    }
                }
            }
        });

        // Keeps the badge in step when the cart screen broadcasts a count change while this page
        // is still alive.
        callBackBroadCaseReceiver(new OnBroadCastReceiverInteractionListener() {
            @Override
            public void onBroadCastReceiverInteractionListener(Intent intent) {
                if (intent.getAction().equals(ShoppingCartActivity.ACTION_BROAD_CAST_UP_DATE_COUNT_ITEM_IN_CART)) {
                    tvItemCartCount.setText(BaseControlHelper.getInstance(getApplicationContext()).getItemCartCount());
                }
            }
        });
    }

    /**
     * Facebook App Events add-to-cart event; the price is passed as the event's value to sum, with
     * content id, type and currency as parameters.
     */
    public void logAddedToCartEvent(String contentId, String contentType, String currency, double price){
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
        KlassyWatchesApplication.logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, price, params);
    }

    /**
     * Firebase add-to-cart event; the second argument is stored under CONTENT_TYPE, and the caller
     * passes the product_type there.
     */
    public void logAddedToCartEventGoogle(String itemId, String itemName, String currency, double price){
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, itemName);
        params.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        params.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        params.putDouble(FirebaseAnalytics.Param.PRICE, price);
        KlassyWatchesApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, params);
    }

    /**
     * Facebook viewed-content event with the price as the summed value, logged once per onCreate.
     */
    public void logViewedContentEvent(String contentType, String contentId, String currency, double price) {
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);

        KlassyWatchesApplication.logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, price, params);
    }

    /**
     * Firebase view_item event carrying the same type, id, currency and price as the Facebook view
     * event.
     */
    public void logViewedContentEventGoogle(String contentType, String itemId, String currency, double price) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        params.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        params.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        params.putDouble(FirebaseAnalytics.Param.PRICE, price);
        KlassyWatchesApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
    }

    /**
     * Returns the src of the product image whose id equals the given id; e.g. id 7 matching
     * images[2] returns that entry's src, otherwise the main "image" src is kept, or "" when
     * neither exists.
     */
    private String getImageById(long id) {
        String link = "";

        JSONArray productImages = data.optJSONArray("images");

        try {
            // Read first as the fallback so a variant without its own matching image still gets
            // the main product picture.
            link = data.optJSONObject("image").optString("src");
        } catch (Exception e) {
        }

        for (int i = 0; i < productImages.length(); i++) {
            JSONObject jsonObject = productImages.optJSONObject(i);
            if (jsonObject.optLong("id") == id) {
                link = jsonObject.optString("src");
                break;
            }
        }
        return link;
    }

    @Override
    public void getMoreData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cart contents may change on other screens, so the badge, button state and header row are
        // recomputed every time the page comes back into view.
        tvItemCartCount.setText(BaseControlHelper.getInstance(getApplicationContext()).getItemCartCount());
        if (isProductAddedToShoppingCart()) {
            btnAddToCard.setBackgroundResource(R.drawable.background_button_added_to_cart);
            btnAddToCard.setText(getString(R.string.view_cart));
        } else {
            btnAddToCard.setBackgroundResource(R.drawable.border_background_black);
            btnAddToCard.setText(getString(R.string.add_to_cart));
        }
        // Rebinding row 0 lets the header reflect wish-list or cart changes made elsewhere.
        adapter.notifyItemChanged(0);
    }

    /**
     * True only when the adapter reports zero option variants and the cart has a row for this
     * product's id; a product with selectable options therefore always shows the add state.
     */
    boolean isProductAddedToShoppingCart() {
        return adapter.getProductOptionVariantCount() == 0 && ShoppingCartController.getInstance().getProducts(data.optLong("id")) != null;
    }

    @Override
    public void enableImgCart() {
        super.enableImgCart();

        // The preference is stored as text; Boolean.valueOf is true only for "true" ignoring case,
        // any other value or a missing one hides the cart icon.
        if (Boolean.valueOf(UserData.getInstance(getApplicationContext()).getValue("if_available_for_purchase"))) {
            containerIcCart.setVisibility(View.VISIBLE);
            // The add button is made visible only in the available case; in the other branch its
            // visibility is left as it was.
            btnAddToCard.setVisibility(View.VISIBLE);
        } else {
            containerIcCart.setVisibility(View.GONE);
        }
    }

    /**
     * Clears earlier request parameters and shows the bottom spinner before issuing the Shopify
     * query, which the callbacks below hide again.
     */
    void getDataProductByCategory() {
        clearParam();
        setRefreshingFalse();
        showBottomProgressBar();
        // Queries published products sharing this product's type and vendor, 7 per page on tablets
        // and 5 on phones; the first call asks for page=1.
        makeApiCallShopify(GET_PRODUCT_BY_CATEGORY, "products.json?product_type=" + data.optString("product_type") + "&" + "vendor"
                + "=" + data.optString("vendor") + "&published_status=published" + "&" + "page" + "=" + String.valueOf(numPage) + "&" + "limit" + "=" + (isTablet() ? "7" : "5"));
        // Advanced after the call so a later request would ask for the next page.
        numPage++;
    }

    @Override
    public void onApiSuccessCallBack(int id, String json, JSONObject jsonObject) {
        super.onApiSuccessCallBack(id, json, jsonObject);
        hideBottomProgressBar();
        switch (id) {
            case GET_PRODUCT_BY_CATEGORY:
                if (productArray.length() >= 250) {
                    setCanLoadMoreData(true);
                } else {
                    setCanLoadMoreData(false);
                }

                // Replaces the stored list with this response's "products" array.
                productArray = jsonObject.optJSONArray("products");

                int maxItems = 4;
                if (isTablet()) {
                    maxItems = 6;
                } else {
                    maxItems = 4;
                }
                ArrayList<JSONObject> sourceList = new ArrayList<>();
                // Copies products from the start of the response into the recommendation list,
                // stopping at the loop bound or once maxItems is reached.
                for (int i = 0; i <= 4 && i < productArray.length(); i++) {
                    JSONObject object = productArray.optJSONObject(i);
                    // The product currently shown is skipped by comparing id strings, so it never
                    // recommends itself.
                    if (!object.optString("id").equals(productID)) {
                        sourceList.add(object);
                    }

                    if (sourceList.size() == maxItems) {
                        break;
                    }
                }
                // Appended after the detail sections, where the span lookup lays each one out in a
                // single cell.
                adapter.addSource(sourceList);

                break;
        }
    }

    @Override
    public void onApiShopifyErrorCallBack(int requestCode, String json, Boolean isErrorJsonArray) {
        super.onApiShopifyErrorCallBack(requestCode, json, isErrorJsonArray);
        hideBottomProgressBar();
    }

    /**
     * Opens the sign-in screen with the cart activity's simple name as the "action" extra and the
     * sign-in label as the entry-point extra.
     */
    private void goLoginPage() {
        setIntent(MainSignInCreateAccountActivity.class);
        setExtra("action", ShoppingCartActivity.class.getSimpleName());
        setExtra("is_click_from_first_page", getString(R.string.sign_in));
        startIntent();
    }

    private JSONArray productArray;
    private final int numberOfFixPosition = 4;
    /**
     * Page number sent with the related-products query; starts at 1 and grows by one per request.
     */
    private int numPage = 1;
    /**
     * Request code that tags the related-products call so onApiSuccessCallBack can tell its
     * response apart.
     */
    private final int GET_PRODUCT_BY_CATEGORY = 102;
}
