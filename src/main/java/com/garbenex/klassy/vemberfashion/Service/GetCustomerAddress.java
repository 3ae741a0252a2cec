/*
 * Fetches the customer's record from the Shopify API off the main thread and saves its address
 * list in UserData under "customer_addresses". The task registers itself as ApiService's callback.
 * Only the success callback changes state, storing the addresses array as JSON text; the Shopify
 * error callback logs and the others do nothing.
 */
package com.garbenex.klassy.vemberfashion.Service;

import android.os.AsyncTask;
import android.util.Log;

import com.garbenex.klassy.vemberfashion.Helper.ApiService;
import com.garbenex.klassy.vemberfashion.Helper.KlassyWatchesApplication;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;

import org.json.JSONObject;

public class GetCustomerAddress extends AsyncTask<Void, Void, Void> implements ApiService.OnApiTaskCallBack {
    private final String TAG = GetCustomerAddress.class.getSimpleName();
    boolean isRequestingAPI = false;
    String mGender;
    ApiService myApi;
    UserData userData;

    public GetCustomerAddress() {
        myApi = new ApiService();
        myApi.setContext(KlassyWatchesApplication.getInstance().getContext());
        myApi.setCallBackLister(GetCustomerAddress.this);
        userData = new UserData(KlassyWatchesApplication.getInstance().getContext());
    }

    @Override
    protected Void doInBackground(Void... voids) {

        // A stored id such as "123-abc" is cut to "123", the part before the first hyphen. An id
        // with no hyphen is used as it is.
        String shopify_id = userData.getValue("customer_shopify_id");
        if (shopify_id.contains("-")) {
            shopify_id = shopify_id.split("-")[0];
        }
        // The request uses callback code 0 and no parameter map, and the reply arrives through the
        // callbacks below.
        myApi.makeShopifyApiRequest(0, null, "customers/" + shopify_id + ".json");

        return null;
    }

    @Override
    public void onApiSuccessCallBack(int callBackCode, String status, JSONObject mObject) {
        Log.e(TAG, "onApiSuccessWithSectionCallBack: " + mObject);
        try {
            // If "customer" or "addresses" is missing, the opt calls return null. The
            // NullPointerException that follows is swallowed, so the previously stored addresses
            // stay unchanged.
            JSONObject customerObj = mObject.optJSONObject("customer");
            userData.setValue("customer_addresses", customerObj.optJSONArray("addresses").toString());

        } catch (Exception ex) {

        }
    }

    @Override
    public void onApiSuccessWithSectionCallBack(int i, String s, JSONObject jsonObject, JSONObject jsonObject1) {

    }

    @Override
    public void onApiErrorCallBack(int i, String s) {

    }

    @Override
    public void onApiErrorObjCallBack(int i, JSONObject jsonObject) {

    }

    @Override
    public void onApiShopifyErrorCallBack(int callBackCode, String msg, Boolean auth) {
        Log.e("tMain", msg + "");
    }
}
