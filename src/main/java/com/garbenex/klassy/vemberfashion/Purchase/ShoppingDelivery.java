/*
 * Address picker for delivery checkout. The list first shows the addresses cached in user data,
 * then reloads them from the shop's customer endpoint. Each success rewrites that cache. A local
 * broadcast whose action is this class's simple name triggers the same reload. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.garbenex.klassy.vemberfashion.Purchase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;

import com.garbenex.klassy.vemberfashion.Adapter.DeliveryInformationAdapter;
import com.garbenex.klassy.vemberfashion.BaseActivity;
import com.garbenex.klassy.vemberfashion.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the customer's saved delivery addresses. A tap continues the checkout with that address;
 * the toolbar icon adds a new one. The list reloads when ShoppingAddAddressDeliveryActivity
 * announces a saved address.
 */
public class ShoppingDelivery extends BaseActivity {

    private final int GET_CUSTOMER_ADDRESS = 100;
    private DeliveryInformationAdapter adapter;
    private BroadcastReceiver addressReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setUpToolBar();
        setTitleText(getString(R.string.delivery_address));
        enableBackControl();
        findViewById(R.id.containerIcCart).setVisibility(View.GONE);

        ImageView icSearch = (ImageView) findViewById(R.id.icSearch);
        icSearch.setVisibility(View.VISIBLE);
        icSearch.setImageResource(R.drawable.ic_add_black);
        icSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setIntent(ShoppingAddAddressDeliveryActivity.class);
                startIntent();
            }
        });

        // Starting from the cached array lets the list show something before the network answers.
        // An empty cache gives an empty list.
        adapter = new DeliveryInformationAdapter(this, getCustomerAddresses());
        setGripSpanCount(1);
        getListView().setAdapter(adapter);

        // The receiver only calls getData, so any number of broadcasts just repeat the same fetch.
        addressReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getData();
            }
        };
        // The action string is "ShoppingDelivery". A sender must use exactly that name for the
        // reload to happen.
        LocalBroadcastManager.getInstance(this).registerReceiver(addressReceiver, new IntentFilter(ShoppingDelivery.class.getSimpleName()));

        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate. Without it, the manager
        // would keep calling into a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(addressReceiver);
    }

    /**
     * The addresses kept by GetCustomerAddress; a missing or unparsable value gives an empty list.
     */
    private JSONArray getCustomerAddresses() {
        try {
            return new JSONArray(getUserData().getValue("customer_addresses"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    @Override
    protected void getData() {
        super.getData();
        setRefreshingTrue();
        clearParam();
        // The path is built from the stored shop id. For example, id 7001 gives
        // "customers/7001.json".
        makeApiCallShopify(GET_CUSTOMER_ADDRESS, "customers/" + getUserData().getValue("customer_shopify_id") + ".json");
    }

    @Override
    public void onApiSuccessCallBack(int requestCode, String tag, JSONObject result) {
        super.onApiSuccessCallBack(requestCode, tag, result);
        if (requestCode == GET_CUSTOMER_ADDRESS) {
            JSONArray addresses = result.optJSONObject("customer").optJSONArray("addresses");
            // Writing the array back means the next time this screen opens, getCustomerAddresses
            // starts from these addresses.
            getUserData().setValue("customer_addresses", addresses.toString());
            adapter.setSource(addresses);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onApiShopifyErrorCallBack(int requestCode, String tag, Boolean hasError) {
        super.onApiShopifyErrorCallBack(requestCode, tag, hasError);
        // On an error the spinner stops here, so a failed load does not keep the refresh indicator
        // running.
        setRefreshingFalse();
    }
}
