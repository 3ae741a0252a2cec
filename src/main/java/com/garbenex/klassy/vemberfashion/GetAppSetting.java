/*
 * Sends one list-mobile-menu request with empty parameters through an ApiService bound to the
 * application context. The background thread then waits on the isRequestApi flag until a callback
 * clears it. The constructor registers this object as the service's listener, so callbacks are
 * wired before execute() runs doInBackground.
 */
package com.garbenex.klassy.vemberfashion;

import android.os.AsyncTask;

import com.garbenex.klassy.vemberfashion.Helper.ApiService;
import com.garbenex.klassy.vemberfashion.Helper.KlassyWatchesApplication;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Issues the mobile-menu request off the UI thread. The callbacks only end the wait, so the
 * response is not stored anywhere.
 */
public class GetAppSetting extends AsyncTask<Void, Void, Void> implements ApiService.OnApiTaskCallBack {
    ApiService mApiService;
    /**
     * These action codes match SplashScreenActivity's. Only GET_PRODUCT_COLLECTION is sent from
     * here.
     */
    public final int GET_SHOP_INFO = 200;
    public final int GET_SHOPIFY_SHOP_INFO = 201;
    private final int GET_PRODUCT_COLLECTION = 202;
    private final int GET_TOP_SELL_PRODUCT = 203;
    private final int GET_CATEGORY_LIST = 204;
    /**
     * volatile makes the false written by a callback, on whichever thread runs it, visible to the
     * loop in doInBackground.
     */
    private volatile boolean isRequestApi = false;

    public GetAppSetting() {
        mApiService = new ApiService();
        mApiService.setContext(KlassyWatchesApplication.getInstance());
        mApiService.setCallBackLister(this);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The flag is raised before the request goes out, so a callback that arrives at once
        // cannot be overwritten by a later true.
        isRequestApi = true;
        getProductCollection();
        // The loop ends only when onApiSuccessCallBack, onApiErrorCallBack or
        // onApiErrorObjCallBack sets the flag false. The Shopify-error and section callbacks leave
        // it true.
        while (isRequestApi) {
        }
        return null;
    }

    public void getProductCollection() {
        mApiService.makeApiRequest(GET_PRODUCT_COLLECTION, new HashMap<>(), "list-mobile-menu");
    }


    @Override
    public void onApiSuccessCallBack(int apiAction, String apiMessage, JSONObject jsonData) {
        isRequestApi = false;

    }

    @Override
    public void onApiShopifyErrorCallBack(int apiAction, String errorMessage, Boolean isCancel) {

    }

    @Override
    public void onApiSuccessWithSectionCallBack(int apiAction, String apiMessage, JSONObject jsonData, JSONObject jsonSectionData) {

    }

    @Override
    public void onApiErrorCallBack(int apiAction, String errorMessage) {
        isRequestApi = false;

    }

    @Override
    public void onApiErrorObjCallBack(int apiAction, JSONObject jObjError) {
        isRequestApi = false;

    }

}
