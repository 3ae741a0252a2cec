/*
 * Shows a full-screen store detail page built from a JSON string passed in the data extra. The
 * parsed object fills three adapter sections in turn: the gallery from shop_galleries, business
 * hours from business_hour, and store info from the whole object. Each section is set and then
 * reloaded, and the adapter is then attached to a one-column list.
 */
package com.garbenex.klassy.vemberfashion;

import android.os.Bundle;

import com.garbenex.klassy.vemberfashion.Adapter.StoreDetailAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreDetailActivity extends BaseActivity {

    private StoreDetailAdapter adapter;
    private final int numberOfFixPosition = 3;
    private JSONObject objStoreItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        enableActivityFullScreen();
        super.onCreate(savedInstanceState);
        setBaseLayoutToolbarGradient();
        setUpView();
        enableBackControl();
        disableRefreshControl();
        adapter = new StoreDetailAdapter(getApplicationContext());
        adapter.setNumberOfFixPosition(numberOfFixPosition);
        adapter.setActivity(this);

        // A malformed extra is only logged. The adapter is still attached, holding whatever
        // sections were set before the exception.
        try {
            objStoreItem = new JSONObject(getIntent().getStringExtra("data"));
            adapter.setStoreGallerySource(objStoreItem.optJSONArray("shop_galleries"));
            adapter.reloadStoreGallerySection();
            adapter.setBusinessHour(objStoreItem.optJSONArray("business_hour"));
            adapter.reloadSectionItemHour();
            adapter.setStoreSource(objStoreItem);
            adapter.reloadStoreInfoSection();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        setGripSpanCount(1);
        getListView().setAdapter(adapter);
    }
}
