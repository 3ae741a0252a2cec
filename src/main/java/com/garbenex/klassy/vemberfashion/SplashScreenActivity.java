/*
 * Shows a full-screen launch screen that preloads shop data through a chain of requests, then
 * decides where to send the user. Each success callback stores its result and sends the next
 * request. The last step saves currency, phone and email in UserData and opens either MainActivity
 * or FirstPageActivity. isGetData stops a second chain from starting while one runs, and failures
 * reset it so the next connection callback starts over.
 */
package com.garbenex.klassy.vemberfashion;

import android.content.Intent;
import android.os.Bundle;

import com.garbenex.klassy.vemberfashion.Helper.BaseControlHelper;
import com.garbenex.klassy.vemberfashion.Helper.Network.InternetDetectorTask;
import com.garbenex.klassy.vemberfashion.Helper.Network.NetworkConnectionReceiver;
import com.garbenex.klassy.vemberfashion.Model.ProductModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashScreenActivity extends BaseActivity {

    /**
     * These are static, so the shop objects stay readable after this activity finishes. Each is
     * replaced by the matching response object.
     */
    public static JSONObject shopInfo = new JSONObject();
    public static JSONObject shopShopifyInfo = new JSONObject();
    public JSONArray homMobileMenu = new JSONArray();
    public JSONArray topProductSell = new JSONArray();
    /**
     * This is true from the moment a chain starts until a request in it fails.
     */
    private Boolean isGetData = false;
    /**
     * These codes tell the requests apart in onApiSuccessCallBack. GetAppSetting declares the same
     * values.
     */
    public final int GET_SHOP_INFO = 200;
    public final int GET_SHOPIFY_SHOP_INFO = 201;
    private final int GET_PRODUCT_COLLECTION = 202;
    private final int GET_TOP_SELL_PRODUCT = 203;
    private final int GET_CATEGORY_LIST = 204;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        enableActivityFullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        disableRefreshControl();
        setViewCreated(true);
        // The handler is called directly so loading begins at once if a connection already exists.
        // The argument does not decide this; NetworkConnectionReceiver.isConnected() does.
        isConnectionConnected(true);
        // Any later call into getData while a chain is running returns at the isGetData check.
        new InternetDetectorTask(this).execute();
        setViewCreated(true);
    }

    private void getShopInfo() {
        clearParam();
        makeApiCall(GET_SHOP_INFO, "shop-info");
    }

    private void getShopifyShopInfo() {
        clearParam();
        makeApiCallShopify(GET_SHOPIFY_SHOP_INFO, "shop.json");
    }

    // Loading chain: menu -> top sell products -> shop info -> categories -> Shopify shop info
    @Override
    protected void getData() {
        super.getData();
        // Offline, this returns before isGetData is set, so a later connected callback can still
        // start the chain.
        if (!NetworkConnectionReceiver.isConnected()) return;
        if (isGetData) return;
        isGetData = true;
        clearParam();
        makeApiCall(GET_PRODUCT_COLLECTION, "list-mobile-menu");
    }

    private void getTopSellProduct() {
        // On a phone this builds products.json?collection_id=…&limit=4&published_status=published,
        // and on a tablet limit=12.
        StringBuilder sb = new StringBuilder();
        sb.append("products.json?collection_id=");
        sb.append("114702680164");
        sb.append("&limit=");
        sb.append(isTablet() ? "12" : "4");
        sb.append("&published_status=published");
        makeApiCallShopify(GET_TOP_SELL_PRODUCT, sb.toString());
    }

    private void getCategoriesList() {
        makeApiCall(GET_CATEGORY_LIST, "category-list");
    }

    @Override
    public void onApiSuccessCallBack(int apiAction, String apiMessage, JSONObject jsonData) {
        super.onApiSuccessCallBack(apiAction, apiMessage, jsonData);
        if (apiAction == GET_PRODUCT_COLLECTION) {
            // Each step's result is stored before the next request is sent, so later steps and the
            // final intent can read it.
            homMobileMenu = jsonData.optJSONArray("data");
            getTopSellProduct();
        } else if (apiAction == GET_TOP_SELL_PRODUCT) {
            topProductSell = jsonData.optJSONArray("products");
            getShopInfo();
        } else if (apiAction == GET_SHOP_INFO) {
            shopInfo = jsonData.optJSONObject("data");
            // The shop id is saved from the shop-info response before the category list is
            // requested.
            getUserData().setValue("shop_id", shopInfo.optString("id"));
            getCategoriesList();
        } else if (apiAction == GET_SHOPIFY_SHOP_INFO) {
            shopShopifyInfo = jsonData.optJSONObject("shop");
            // Currency falls back to USD when the shop object lacks it. optString with no default
            // gives an empty string for a missing phone or email.
            getUserData().setValue("currency", shopShopifyInfo.optString("currency", "USD"));
            getUserData().setValue("shop_phone", shopShopifyInfo.optString("phone"));
            getUserData().setValue("shop_email", shopShopifyInfo.optString("email"));
            // When a main category is saved, MainActivity gets the menu and top sellers as JSON
            // strings. Otherwise FirstPageActivity opens in a fresh task.
            if (BaseControlHelper.getInstance(getApplicationContext()).isHaveMainCategory()) {
                setIntent(MainActivity.class);
                setExtra("top_product_sell", topProductSell.toString());
                setExtra("mobile_menu", homMobileMenu.toString());
                // The notification flag is copied to the outgoing intent only when getIntent()
                // carries it, and its value is kept.
                if (getIntent().hasExtra("is_notification_click"))
                    getSetIntent().putExtra("is_notification_click", getIntent().getBooleanExtra("is_notification_click", false));
                startIntent();
                finish();
            } else {
                setIntent(FirstPageActivity.class);
                getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startIntent();
                finish();
            }
        }else if(apiAction == GET_CATEGORY_LIST){
            // The raw category array is saved as a string before its collections are merged.
            getUserData().setValue("category_list",jsonData.optJSONArray("data").toString());
            // The Shopify collections of every category are the smart collections that the older
            // product screens list.
            JSONArray smartCollections = new JSONArray();
            // For example, two categories with 2 and 3 shopify_collection entries give five smart
            // collections, kept in category order.
            for (int i = 0; i < jsonData.optJSONArray("data").length(); i++) {
                JSONArray collections = jsonData.optJSONArray("data").optJSONObject(i).optJSONObject("property").optJSONArray("shopify_collection");
                for (int j = 0; j < collections.length(); j++) smartCollections.put(collections.optJSONObject(j));
            }
            ProductModel.getInstance().setSmartCollections(smartCollections);
            getShopifyShopInfo();
        }
    }


    @Override
    public void onApiShopifyErrorCallBack(int apiAction, String errorMessage, Boolean isCancel) {
        super.onApiShopifyErrorCallBack(apiAction, errorMessage, isCancel);
        // A failed top-sell request does not stop the chain. topProductSell keeps its initial
        // empty array and loading moves on to shop info. A Shopify error for any other action ends
        // the chain, which the next connection starts again.
        if (apiAction == GET_TOP_SELL_PRODUCT) {
            getShopInfo();
        } else {
            isGetData = false;
        }
    }

    @Override
    public void onApiErrorCallBack(int apiAction, String errorMessage) {
        super.onApiErrorCallBack(apiAction, errorMessage);
        // The chain has stopped, so the next connection starts it again.
        isGetData = false;
    }

    @Override
    public void isConnectionConnected(Boolean isConnected) {
        super.isConnectionConnected(isConnected);
        setIsShowContentNoInternet(true);
        if (NetworkConnectionReceiver.isConnected()) {
            getData();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
