/*
 * Asks the server to send a validation code by posting the phone number as "phone" to
 * "customer-request-validation-code" off the main thread. The caller's callback and callBackCode
 * are handed to ApiService, so the caller receives the outcome.
 */
package com.garbenex.klassy.vemberfashion.Service;

import android.os.AsyncTask;

import com.garbenex.klassy.vemberfashion.Helper.ApiService;
import com.garbenex.klassy.vemberfashion.Helper.KlassyWatchesApplication;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;

import java.util.HashMap;
import java.util.Map;

public class RequestVerifyCodeByPhoneNumber extends AsyncTask<Void, Void, Void> {
    ApiService apiService;
    /**
     * The constructor always overwrites this default, even with null.
     */
    String phoneNumber = "";
    int callBackCode = 0;
    UserData userData;

    public RequestVerifyCodeByPhoneNumber(int callBackCode, String phoneNumber, ApiService.OnApiTaskCallBack onApiTaskCallBack) {
        this.phoneNumber = phoneNumber;
        apiService = new ApiService();
        this.callBackCode = callBackCode;
        apiService.setCallBackLister(onApiTaskCallBack);
        apiService.setContext(KlassyWatchesApplication.getInstance().getContext());
        userData = new UserData(KlassyWatchesApplication.getInstance().getContext());
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phoneNumber);
        apiService.makeApiRequest(callBackCode, map, "customer-request-validation-code");

        return null;
    }
}
