/*
 * Lists shop promotions from the shop-notification endpoint in a paged single-column list. The
 * first page loads when the view is created, again on reconnection while the list is empty, and
 * whenever a local broadcast with action NOTIFICATION_PROMOTION_RECEIVER arrives. Later pages come
 * from getMoreData. Each response fills promotions, which the adapter displays, and a tapped item
 * opens PromotionDetailActivity.
 */
package com.garbenex.klassy.vemberfashion.Fragement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;

import com.garbenex.klassy.vemberfashion.Adapter.PromotionAdapter;
import com.garbenex.klassy.vemberfashion.Helper.CallBackClass.ListItemClickListener;
import com.garbenex.klassy.vemberfashion.Helper.GridSpacingItemDecoration;
import com.garbenex.klassy.vemberfashion.Promotion.PromotionDetailActivity;
import com.garbenex.klassy.vemberfashion.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromotionFragment extends BaseFragment {
    private int mFragmentID;
    private PromotionAdapter adapter;
    /**
     * The last response's raw array, replaced on every response.
     */
    private JSONArray data = new JSONArray();
    /**
     * All loaded promotions across pages; only a first-page response clears it.
     */
    private ArrayList<JSONObject> promotions = new ArrayList<>();
    /**
     * Sent through callBack together with this tab's id when a wrapped refresh starts loading.
     */
    public static final String ACTION_REFRESH_DATA ="ACTION_IF_REFRESH_DATA";

    /**
     * The click listener is set in the constructor. The item is read by position at the tap and
     * handed to the detail screen through a static field 300 ms later, unless the screen has gone.
     */
    public PromotionFragment(){
        adapter = new PromotionAdapter();
        adapter.setOnItemClickListener(new ListItemClickListener() {
            @Override
            public void onItemClick(final int pos) {
                final JSONObject promotion = adapter.getItem(pos);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        PromotionDetailActivity.objPromotion = promotion;
                        Intent intent = new Intent(getActivity(), PromotionDetailActivity.class);
                        startActivity(intent);
                    }
                },300);

            }
        });

    }

    public void setFragmentID(int id) {
        mFragmentID = id;
    }

    @Override
    void viewIsCreated(View view) {
        super.viewIsCreated(view);

        adapter.setContext(getActivity());
        setColorBackgroundToViewParent(getResources().getColor(R.color.group_table_color));
        attachAdapter(adapter);
        // A vertical single-column grid; the spacing decoration of 8 leaves the outer edges out.
        getListView().setLayoutManager(new GridLayoutManager(getActivity(), 1, 1, false));
        getListView().addItemDecoration(new GridSpacingItemDecoration(getActivity(), 1, 8, false));
        setViewCreated(true);
        getData();
        manageRecyclerViewScrollLoadMore();



        // Registered here and unregistered in onDestroy, so the receiver stays active from view
        // creation until the fragment is destroyed.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(notificationPromotionReceiver, new IntentFilter("NOTIFICATION_PROMOTION_RECEIVER"));

    }

    private BroadcastReceiver notificationPromotionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setRefreshingTrue();
            getData();
            //refresh data
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(notificationPromotionReceiver);
    }

    @Override
    void getData() {
        super.getData();

        if (getIsWrapRefresh()){
            callBack(mFragmentID,ACTION_REFRESH_DATA);
        }
        // The first page sends no page parameter. numPage is reset so that getMoreData asks for
        // page 2 next.
        numPage = 1 ;
        clearParam();
        makeApiCall(GET_DATA, "shop-notification");
    }

    @Override
    void getMoreData() {
        setRefreshingFalse();
        enableBottomProgressBar();
        // Increments before requesting, so right after the first load this asks for page 2.
        numPage ++;
        clearParam();
        setParam("page",String.valueOf(numPage));
        makeApiCall(GET_MORE_DATA, "shop-notification");
    }

    @Override
    public void onApiSuccessCallBack(int requestCode, String message, JSONObject data) {
        super.onApiSuccessCallBack(requestCode, message, data);
        Log.e("Promotion"," data: "+ data);
        // Reads the nested data.data array. A missing inner array becomes empty, leaving the list
        // as it was, or empty after a first-page response.
        this.data =data.optJSONObject("data").optJSONArray("data");
        if( requestCode == GET_DATA){
            promotions.clear();
        }
        if (this.data  ==null){
            this.data = new JSONArray();
        }


        for (int i = 0; i < this.data.length(); i++) {
            JSONObject tmp = this.data.optJSONObject(i);
            promotions.add(tmp);
        }

        adapter.setPromotionSource(promotions);
        adapter.setSourceCount(promotions.size());
        adapter.notifyDataSetChanged();
        setRefreshingFalse();
        disableBottomProgressBar();
        checkingIfNoData(adapter, getString(R.string.no_promotion_for_listing));

        // A page of 250 or more enables load-more; anything smaller marks the end.
        if (this.data.length() >= 250 ){
            setCanLoadMoreData(true);
        }else {
            setCanLoadMoreData(false);
        }


    }

    @Override
    public void isConnectionConnected() {
        super.isConnectionConnected();
        // Reloads on reconnection only when the view exists and nothing has been loaded yet.
        if (getViewCreated()) {
            if (adapter.getItemCount() <= 0) {
                getData();
            }
        }
    }
}
