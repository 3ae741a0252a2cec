/*
 * Shows one order's details from the order JSON passed as text in the data extra. onCreate parses
 * it and gives the adapter the order and its line_items array, together with the count of four as
 * numberOfFixPosition. getData can instead load a transaction by the id extra from
 * customer-purchase-transaction-detail. After that call, the success callback replaces the order
 * and takes its rows from products rather than from line_items.
 */
package com.garbenex.klassy.vemberfashion.Purchase;

import android.os.Bundle;
import android.view.View;

import com.garbenex.klassy.vemberfashion.Adapter.PurchaseHistoryDetailAdapter;
import com.garbenex.klassy.vemberfashion.BaseActivity;
import com.garbenex.klassy.vemberfashion.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseHistoryDetailActivity extends BaseActivity {

    private PurchaseHistoryDetailAdapter adapter;
    private JSONObject data;
    private final int numberOfFixPosition = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        enableImgSearch();
        getIcSearch().setVisibility(View.GONE);
        try {
            // The caller must put the order in the intent as a JSON string; a parse failure is
            // only logged.
            data = new JSONObject(getIntent().getStringExtra("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        adapter = new PurchaseHistoryDetailAdapter();
        adapter.setActivity(this);
        adapter.setOrder(data);
        adapter.setPurchasedItemSource(data.optJSONArray("line_items"));
        adapter.setNumberOfFixPosition(numberOfFixPosition);

        setUpToolBar();
        setTitleText(getString(R.string.history_detail));
        enableBackControl();

        setGripSpanCount(1);
        getListView().setAdapter(adapter);

    }


    @Override
    protected void getData() {
        super.getData();
        clearParam();
        setParam("transaction_id", getIntent().getStringExtra("id"));
        makeApiCall(GET_DATA, "customer-purchase-transaction-detail");
    }

    @Override
    public void onApiSuccessCallBack(int requestCode, String serviceName, JSONObject object) {
        super.onApiSuccessCallBack(requestCode, serviceName, object);
        if (requestCode == GET_DATA) {
            // The response's data object becomes the new order, so later reads of data see the
            // fetched transaction rather than the intent copy.
            data = object.optJSONObject("data");
            adapter.setOrder(data);
            adapter.setPurchasedItemSource(data.optJSONArray("products"));
            adapter.notifyDataSetChanged();
        }
    }
}
