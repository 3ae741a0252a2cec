/*
 * Shows one of two shop texts in a web view, chosen by the data extra: "2" gives the
 * about-the-company text and "1" gives terms and conditions. The same string is sent as the type
 * parameter to shop-general-info. The data string in the response fills the web view, with a
 * per-type empty message.
 */
package com.garbenex.klassy.vemberfashion;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

public class ShopGeneralInfoActivity extends BaseActivity {
    private String title = "";
    private String strNoData = "";
    private String type_activity = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_layout);
        setUpView();
        type_activity = getIntent().getStringExtra("data");
        // The extra is compared with string literals. Any value other than "1" or "2" leaves the
        // title and empty message as empty strings.
        if (type_activity.equals("2")) {
            title = getString(R.string.about_klassy_watches);
            strNoData = getString(R.string.there_is_no_description_of_company_yet);
        } else if (type_activity.equals("1")) {
            title = getString(R.string.term_and_condition);
            strNoData = getString(R.string.there_is_no_term_and_condition_yet);
        }
        setTitleText(title);
        enableBackControl();
    }

    /**
     * This overloads getData with a type argument rather than overriding the base getData.
     */
    public void getData(String type) {
        clearParam();
        setParam("type", type);
        makeApiCall("shop-general-info");
    }

    @Override
    public void onApiSuccessCallBack(int apiAction, String apiMessage, JSONObject jsonData) {
        super.onApiSuccessCallBack(apiAction, apiMessage, jsonData);
        if (apiAction == GET_DATA) {
            setWebView(jsonData.optString("data"), strNoData);
            hideRefreshControl();
        }
    }

    @Override
    public void isConnectionConnected(Boolean isConnected) {
        super.isConnectionConnected(isConnected);
        Log.e(getTAG(), "AboutAs_Activity" + isConnected);
        setIsShowContentNoInternet(true);
        // No fetch happens in onCreate. Each connectivity callback sends a new request whatever
        // isConnected holds, so a repeated callback loads the text again.
        getData(type_activity);
    }

}
