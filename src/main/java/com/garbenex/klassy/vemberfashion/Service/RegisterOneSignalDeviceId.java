/*
 * Saves a push player id locally and sends it to the "customer-update-player-id" endpoint off the
 * main thread. The local save happens in the constructor, before execute, so the id is stored even
 * if the request later fails. The task is its own callback, and each callback only logs its own
 * name.
 */
package com.garbenex.klassy.vemberfashion.Service;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.garbenex.klassy.vemberfashion.Helper.ApiService;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;

import java.util.HashMap;

import org.json.JSONObject;

public class RegisterOneSignalDeviceId extends AsyncTask<Void, Void, Void> implements ApiService.OnApiTaskCallBack {
    ApiService apiService;

    String playerId;
    final String TAG = RegisterOneSignalDeviceId.class.getSimpleName();

    public RegisterOneSignalDeviceId(String playerId, Context context) {
        this.playerId = playerId;
        apiService = new ApiService();
        apiService.setContext(context);
        apiService.setCallBackLister(RegisterOneSignalDeviceId.this);
        UserData userData = new UserData(context);
        // This runs on the thread that constructs the task, not in the background.
        userData.setValue("player_id", playerId);
    }

    @Override
    protected Void doInBackground(Void... voids) {

        HashMap<String, String> map = new HashMap<>();
        map.put("player_id", playerId);
        // Callback code 0 is enough here because this object is the only listener.
        apiService.makeApiRequest(0, map, "customer-update-player-id");
        return null;
    }

    @Override
    public void onApiSuccessCallBack(int callBackCode, String status, JSONObject mObject) {
        Log.e(TAG, "onApiSuccessCallBack: ");
    }

    @Override
    public void onApiSuccessWithSectionCallBack(int i, String s, JSONObject jsonObject, JSONObject jsonObject1) {
        Log.e(TAG, "onApiSuccessWithSectionCallBack: ");
    }

    @Override
    public void onApiErrorCallBack(int i, String s) {
        Log.e(TAG, "onApiErrorCallBack: ");
    }

    @Override
    public void onApiErrorObjCallBack(int i, JSONObject jsonObject) {
        Log.e(TAG, "onApiErrorObjCallBack: ");
    }

    @Override
    public void onApiShopifyErrorCallBack(int i, String s, Boolean aBoolean) {
        Log.e(TAG, "onApiShopifyErrorCallBack: ");
    }
}
