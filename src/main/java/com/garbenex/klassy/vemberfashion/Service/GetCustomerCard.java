/*
 * Requests the customer's card data from the "customer-card" endpoint off the main thread, sending
 * an empty parameter map. The caller's callback and callBackCode go straight to ApiService, so the
 * caller handles the reply and can tell this response apart from others.
 */
package com.garbenex.klassy.vemberfashion.Service;

import android.os.AsyncTask;

import com.garbenex.klassy.vemberfashion.Helper.ApiService;
import com.garbenex.klassy.vemberfashion.Helper.KlassyWatchesApplication;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;

import java.util.HashMap;

public class GetCustomerCard extends AsyncTask<Void, Void, Void> {
    ApiService apiService;
    int callBackCode = 0;
    UserData userData;

    public GetCustomerCard(int callBackCode, ApiService.OnApiTaskCallBack onApiTaskCallBack) {
        this.callBackCode = callBackCode;
        userData = new UserData(KlassyWatchesApplication.getInstance().getContext());
        apiService = new ApiService();
        apiService.setContext(KlassyWatchesApplication.getInstance().getContext());
        apiService.setCallBackLister(onApiTaskCallBack);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        HashMap<String, String> map = new HashMap<>();
        apiService.makeApiRequest(callBackCode, map, "customer-card");
        return null;
    }
}
