/*
 * Shows the shop's return policy in a web view filled from the get-return-policy endpoint. When
 * data is a JSON object, its policies string is shown. When data is an array, an empty string is
 * passed, and both cases supply the no-return-policy message as the fallback.
 */
package com.garbenex.klassy.vemberfashion;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReturnPolicyActivity extends BaseActivity {
    private String strNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_layout);
        setUpView();
        setTitleText(getString(R.string.return_policy));
        enableBackControl();
        // The view is marked created before the first fetch. isConnectionConnected checks this
        // flag before it fetches again.
        setViewCreated(true);
        getData();
    }

    @Override
    public void getData() {
        super.getData();
        clearParam();
        makeApiCall("get-return-policy");
    }

    @Override
    public void onApiSuccessCallBack(int apiAction, String apiMessage, JSONObject jsonData) {
        super.onApiSuccessCallBack(apiAction, apiMessage, jsonData);
        if (apiAction == GET_DATA) {
            // opt returns null when data is missing, which matches neither instanceof branch. Then
            // nothing is sent to the web view, but the refresh control is still hidden.
            if (jsonData.opt("data") instanceof JSONObject) {
                setWebView(jsonData.optJSONObject("data").optString("policies"), getString(R.string.there_is_no_return_policy_yet));
            } else if (jsonData.opt("data") instanceof JSONArray) {
                setWebView("", getString(R.string.there_is_no_return_policy_yet));
            }
            hideRefreshControl();
        }
    }

    @Override
    public void isConnectionConnected(Boolean isConnected) {
        super.isConnectionConnected(isConnected);
        setIsShowContentNoInternet(true);
        // A reconnect fetches again only after onCreate has marked the view created and while
        // getWebView() still returns null.
        if (getViewCreated() && getWebView() == null) {
            getData();
        }
    }
}
