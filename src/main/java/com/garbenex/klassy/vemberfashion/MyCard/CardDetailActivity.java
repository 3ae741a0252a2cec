package com.garbenex.klassy.vemberfashion.MyCard;

import android.os.Bundle;

import com.garbenex.klassy.vemberfashion.Adapter.CardsDetailAdapter;
import com.garbenex.klassy.vemberfashion.BaseActivity;
import com.garbenex.klassy.vemberfashion.Helper.CallBackClass.UserSelectRedeemListener;
import com.garbenex.klassy.vemberfashion.Model.CardModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Card detail screen for the card tapped in the card list, handed on as JSON text under "data";
 * the adapter is given three fixed leading rows and one row per earn rule of that card.
 */
public class CardDetailActivity extends BaseActivity implements UserSelectRedeemListener {

    private CardsDetailAdapter adapter;
    private final int numberOfFixPosition = 3;
    private final int GET_DATA = 100;
    private final int REDEEM_CODE = 500;
    private JSONObject data, redeemData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            data = new JSONObject(getIntent().getStringExtra("data"));
        } catch (JSONException e) {
            data = new JSONObject();
        }
        JSONArray earnRules = new CardModel(data, data.optJSONObject("card_id") != null).getEarnRule();
        if (earnRules == null) {
            earnRules = new JSONArray();
        }

        adapter = new CardsDetailAdapter(getApplicationContext());
        // The adapter holds the application context, so the activity that starts the history
        // screen is passed in separately.
        adapter.setFragmentActivity(this);

        adapter.setNumberOfFixPosition(numberOfFixPosition);
        adapter.setCardData(data);
        adapter.setItemEarnRule(earnRules);
        adapter.setConditionEarnRuleItemCount(earnRules.length());

        setUpToolBar();

        setTitleText("Card Detail");

        enableBackControl();

        disableRefreshControl();

        setGripSpanCount(1);

        getListView().setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The redeem sheet opened from this screen reports the chosen rule here.
        MyCardActivity.userSelectRedeemListener = this;
    }

    @Override
    public void userSelectRedeemCallBack(JSONObject object) {
        redeemData = object;
        MyCardActivity.requestRedemption(this, REDEEM_CODE, data, object);
    }

    @Override
    public void onApiSuccessCallBack(int code, String message, JSONObject data) {
        super.onApiSuccessCallBack(code, message, data);

        if (code == REDEEM_CODE) {
            MyCardActivity.showRedemptionQrCode(this, data, this.data, redeemData);
        }
    }
}
