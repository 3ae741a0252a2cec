/*
 * Sends the chosen gender to the "customer-update" endpoint off the main thread, together with the
 * stored customer id and phone. The task listens to its own request. isRequestingAPI is set to
 * true when the request starts and reset to false by every callback, success or error.
 */
package com.garbenex.klassy.vemberfashion.Service;

import android.os.AsyncTask;
import android.util.Log;

import com.garbenex.klassy.vemberfashion.Helper.ApiService;
import com.garbenex.klassy.vemberfashion.Helper.KlassyWatchesApplication;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateUserGender extends AsyncTask<Void, Void, Void> implements ApiService.OnApiTaskCallBack {
    private final String TAG = UpdateUserGender.class.getSimpleName();
    /**
     * The flag is true from the start of doInBackground until any callback arrives.
     */
    boolean isRequestingAPI = false;
    String mGender;
    ApiService myApi;

    public UpdateUserGender(String gender) {
        mGender = gender;
        myApi = new ApiService();
        myApi.setContext(KlassyWatchesApplication.getInstance().getContext());
        myApi.setCallBackLister(UpdateUserGender.this);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        isRequestingAPI = true;
        Map<String, String> map = new HashMap<>();
        // The id and phone are read when the task runs, not when it is built, so the latest stored
        // values are sent.
        UserData userData = new UserData(KlassyWatchesApplication.getInstance().getContext());
        map.put("customer_id", userData.getValue("id"));
        map.put("phone", userData.getValue("phone"));
        map.put("gender", mGender);
        myApi.makeApiRequest(0, map, "customer-update");
        return null;
    }

    @Override
    public void onApiSuccessCallBack(int callBackCode, String status, JSONObject mObject) {
        Log.e(TAG, "onApiSuccessCallBack: ");
        isRequestingAPI = false;
    }

    @Override
    public void onApiSuccessWithSectionCallBack(int i, String s, JSONObject jsonObject, JSONObject jsonObject1) {
        isRequestingAPI = false;
    }

    @Override
    public void onApiErrorCallBack(int i, String s) {
        Log.e(TAG, "onApiErrorCallBack: " + s);
        isRequestingAPI = false;
    }

    @Override
    public void onApiErrorObjCallBack(int i, JSONObject jsonObject) {
        isRequestingAPI = false;
    }

    @Override
    public void onApiShopifyErrorCallBack(int i, String s, Boolean aBoolean) {
        isRequestingAPI = false;
    }
}
