package com.garbenex.klassy.vemberfashion.MyCard;

import android.os.Bundle;

import com.garbenex.klassy.vemberfashion.Adapter.CardsDetailAdapter;
import com.garbenex.klassy.vemberfashion.BaseActivity;

import org.json.JSONObject;

/**
 * Card detail screen; the adapter is given three fixed leading rows and an earn-rule item count of
 * 5 before it is attached to the list.
 */
public class CardDetailActivity extends BaseActivity {

    private CardsDetailAdapter adapter;
    private final int numberOfFixPosition = 3;
    private final int GET_DATA = 100;
    private JSONObject data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new CardsDetailAdapter(getApplicationContext());
        // The adapter holds the application context, so the activity that starts the history
        // screen is passed in separately.
        adapter.setFragmentActivity(this);

        adapter.setNumberOfFixPosition(numberOfFixPosition);
        adapter.setConditionEarnRuleItemCount(5);

        setUpToolBar();

        setTitleText("Card Detail");

        enableBackControl();

        disableRefreshControl();

        setGripSpanCount(1);

        getListView().setAdapter(adapter);
    }

    @Override
    public void onApiSuccessCallBack(int code, String message, JSONObject data) {
        super.onApiSuccessCallBack(code, message, data);

    }
}
