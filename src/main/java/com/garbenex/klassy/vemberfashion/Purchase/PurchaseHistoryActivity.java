/*
 * Pages through the customer's orders from the Shopify customers/{id}/orders.json endpoint, 250
 * orders per request, into a one-column list with pull-to-refresh and scroll-to-load-more. The
 * page counter numPage drives the paging. getData requests the current page and then increments
 * the counter, and a swipe refresh resets it to 1. The success callback uses its value to tell a
 * first page from a later one.
 */
package com.garbenex.klassy.vemberfashion.Purchase;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.garbenex.klassy.vemberfashion.Adapter.PurchaseHistoryAdapter;
import com.garbenex.klassy.vemberfashion.BaseActivity;
import com.garbenex.klassy.vemberfashion.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseHistoryActivity extends BaseActivity {

    private PurchaseHistoryAdapter adapter;
    private final int GET_ORDER_HISTORY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new PurchaseHistoryAdapter(this,new ArrayList<JSONObject>());
        setUpToolBar();
        setTitleText(getString(R.string.history));
        enableBackControl();
        enableImgSearch();
        getIcSearch().setVisibility(View.GONE);

        setGripSpanCount(1);
        getListView().setLayoutManager(getGridLayoutManager());
        getListView().setAdapter(adapter);
        setCanLoadMoreData(true);
        manageRecyclerViewScrollLoadMore();

        setRefreshingTrue();
        getData();
        getSwipeRefresh().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                numPage = 1;
                getData();
            }
        });
    }

    @Override
    protected void getData() {
        super.getData();

        setParam("financial_status", "any");
        setParam("status", "any");
        setParam("fulfillment_status", "any");
        // The page number is read before numPage++ runs, so after each call the counter names the
        // next page to fetch.
        makeApiCallShopify(GET_ORDER_HISTORY, "customers" + "/" + userData.getValue("customer_shopify_id") + "/orders.json?page=" + String.valueOf(numPage)+"&limit=250");
        numPage++;
    }

    @Override
    public void getMoreData() {
        showBottomProgressBar();
        getData();
    }

    @Override
    public void onApiSuccessCallBack(int requestCode, String serviceName, JSONObject object) {
        super.onApiSuccessCallBack(requestCode, serviceName, object);
        if (requestCode == GET_ORDER_HISTORY) {
            // The counter is 2 only after page 1 was requested, which happens on first load or
            // refresh, so the old rows are dropped before the new page is added. After a request
            // for page 2 the counter is already 3, and rows are appended.
            if (numPage == 2) {
                adapter.clearSource();
            }
            JSONArray data = object.optJSONArray("orders");
            ArrayList<JSONObject> orders = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                orders.add(data.optJSONObject(i));
            }
            // A full page of 250 means more orders may follow, so loading more stays on; a shorter
            // page ends paging.
            if (data.length()>=250) {
                setCanLoadMoreData(true);
            } else {
                setCanLoadMoreData(false);
            }
            adapter.addSource(orders);
            adapter.notifyDataSetChanged();
            checkingIfNoData(adapter, getString(R.string.you_have_not_any_purchase_transaction_yet));
            setRefreshingFalse();
            hideBottomProgressBar();
        }
    }
}
