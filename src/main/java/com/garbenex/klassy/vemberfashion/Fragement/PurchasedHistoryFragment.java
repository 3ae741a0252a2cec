/*
 * Shows the customer's purchase transactions in a one-column list. They load when the view is
 * created and again on reconnection while the list is empty, and each response fills arrayList,
 * which the adapter displays.
 */
package com.garbenex.klassy.vemberfashion.Fragement;

import android.view.View;

import com.garbenex.klassy.vemberfashion.Adapter.HistoryAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchasedHistoryFragment extends BaseFragment {
    private int mFragmentID;
    public void setFragmentID(int id){
        mFragmentID = id;
    }
    private HistoryAdapter adapter = new HistoryAdapter();
    private ArrayList<JSONObject> arrayList = new ArrayList<>();
    @Override
    void viewIsCreated(View v) {
        super.viewIsCreated(v);
        adapter.setContext(getActivity());
        setGripSpanCount(1);
        attachAdapter(adapter);
        setViewCreated(true);
        getData();
    }

    @Override
    public void isConnectionConnected() {
        super.isConnectionConnected();
        if(getViewCreated()){
            if(adapter.getItemCount()<=0){
                getData();
            }
        }

    }

    @Override
    void getData() {
        super.getData();
        clearParam();
        setRefreshingTrue();
        makeApiCall("customer-purchase-transaction");
    }

    @Override
    public void onApiSuccessCallBack(int requestCode, String message, JSONObject data) {
        super.onApiSuccessCallBack(requestCode, message, data);
        // Only a GET_DATA response clears the list; the whole array under data is then appended,
        // since this screen has no paging.
        if(requestCode == GET_DATA){
            arrayList.clear();
        }
        JSONArray arr = data.optJSONArray("data");
        for (int i = 0; i < arr.length(); i++) {

            arrayList.add(arr.optJSONObject(i));

        }
        adapter.setArrayList(arrayList);
        adapter.setSourceCount(arrayList.size());
        adapter.notifyDataSetChanged();
        setRefreshingFalse();

    }
}
