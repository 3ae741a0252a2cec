/*
 * Lists the customer's discount codes from the get-discount-code service, in one of two modes set
 * by the isDisplayQRCode extra. In display mode every code is requested, and tapping one opens
 * ViewQRCodeActivity with its code. In pick mode the request is limited by the order amount, and
 * tapping a code returns the whole code object to the caller as JSON text and finishes. Callers
 * start the screen through the two static helpers, which put the same amount and mode extras; only
 * startActivityForResult lets the picked code come back to the caller.
 */
package com.garbenex.klassy.vemberfashion.Purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garbenex.klassy.vemberfashion.Adapter.DiscountCodeAdapter;
import com.garbenex.klassy.vemberfashion.BaseActivity;
import com.garbenex.klassy.vemberfashion.R;
import com.garbenex.klassy.vemberfashion.ViewQRCodeActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddDiscountCodeActivity extends BaseActivity {

    private ArrayList<JSONObject> arrayList;
    private DiscountCodeAdapter adapter;
    /**
     * Order total from the caller. It is sent as min_amount only in pick mode and defaults to 0
     * when the extra is missing.
     */
    private double amount = 0;
    private boolean isDisplayQRCode = false;

    public static void startActivity(Activity activity,boolean isDisplayQRCode,double amount) {
        Intent intent = new Intent(activity,AddDiscountCodeActivity.class);
        intent.putExtra("amount",amount);
        intent.putExtra("isDisplayQRCode",isDisplayQRCode);
        activity.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity,int requestCode,boolean isDisplayQRCode,double amount) {
        Intent intent = new Intent(activity,AddDiscountCodeActivity.class);
        intent.putExtra("amount",amount);
        intent.putExtra("isDisplayQRCode",isDisplayQRCode);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setUpToolBar();
        setTitleText(getString(R.string.discount_code));
        enableBackControl();
        disableRefreshControl();
        findViewById(R.id.containerIcCart).setVisibility(View.GONE);
        findViewById(R.id.icSearch).setVisibility(View.GONE);

        amount = getIntent().getDoubleExtra("amount", 0);
        isDisplayQRCode = getIntent().getBooleanExtra("isDisplayQRCode",false);

        arrayList = new ArrayList<>();
        adapter = new DiscountCodeAdapter();
        adapter.setContext(getApplicationContext());
        // The mode is read from the intent before this listener is set, so every tap follows the
        // mode fixed at launch.
        adapter.setListenGetDiscountCode(new DiscountCodeAdapter.ClickDiscountCodeListener() {
            @Override
            public void ClickDiscountItemListener(int position, JSONObject data) {
                if (isDisplayQRCode) {
                    Intent intent = new Intent(AddDiscountCodeActivity.this,ViewQRCodeActivity.class);
                    intent.putExtra("code",data.optString("code"));
                    startActivity(intent);
                }else {
                    Intent intent = new Intent();
                    // The caller receives the full code object under data as a string and must
                    // parse it back into a JSONObject.
                    intent.putExtra("data", data.toString());
                    setResult(Activity.RESULT_OK, intent);
                    AddDiscountCodeActivity.this.finish();
                }
            }
        });
        setGripSpanCount(1);
        getListView().setAdapter(adapter);
        getData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    protected void getData() {
        super.getData();
        clearParam();
        setParam("customer_id", getUserData().getValue("id"));
        if (!isDisplayQRCode) {
            // The concatenation sends the double's text form, so an amount of 150 goes out as
            // 150.0.
            setParam("min_amount", "" + amount);
        }
        makeApiCall("get-discount-code");
    }

    @Override
    public void onApiSuccessCallBack(int requestCode, String serviceName, JSONObject object) {
        super.onApiSuccessCallBack(requestCode, serviceName, object);
        if (requestCode == GET_DATA) {
            JSONArray data = object.optJSONArray("data");
            // Rows are appended to the list created in onCreate, and the adapter is given that
            // same list and its size. An empty array leaves the count at zero, so checkingIfNoData
            // can show the empty message.
            for (int i = 0; i < data.length(); i++) {
                arrayList.add(data.optJSONObject(i));
            }
            adapter.setSource(arrayList);
            adapter.setCount(arrayList.size());
            adapter.notifyDataSetChanged();
            checkingIfNoData(adapter, getString(R.string.you_have_no_discount_code_yet));
            setRefreshingFalse();
        }
    }

    @Override
    public void onApiErrorCallBack(int requestCode, String status) {
        super.onApiErrorCallBack(requestCode, status);
        setRefreshingFalse();
    }
}
