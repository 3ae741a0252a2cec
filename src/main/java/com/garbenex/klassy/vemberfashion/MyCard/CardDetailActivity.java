package com.garbenex.klassy.vemberfashion.MyCard;

import android.content.Intent;
import android.os.Bundle;

import com.garbenex.klassy.vemberfashion.Adapter.CardsDetailAdapter;
import com.garbenex.klassy.vemberfashion.BaseActivity;
import com.garbenex.klassy.vemberfashion.Helper.CallBackClass.UserSelectRedeemListener;
import com.garbenex.klassy.vemberfashion.Model.CardModel;
import com.garbenex.klassy.vemberfashion.Model.QRCodeModel;
import com.garbenex.klassy.vemberfashion.ViewQRCodeActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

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

        clearParam();
        setParam("customer_id", getUserData().getValue("id"));
        setParam("redemption_point", "0");
        setParam("redemption_value", object.optString("redemption_value"));
        setParam("currency", object.optString("currency"));
        setParam("mcard_number", data.optString("mcard_number"));
        setParam("redeem_rule_id", object.optString("redeem_rule_id"));
        makeApiCall(REDEEM_CODE, "redemption-request");
    }

    @Override
    public void onApiSuccessCallBack(int code, String message, JSONObject data) {
        super.onApiSuccessCallBack(code, message, data);

        if (code == REDEEM_CODE && data.opt("data") instanceof JSONObject) {
            QRCodeModel qrCodeModel = new QRCodeModel(getApplicationContext());
            qrCodeModel.setQRFormateForRedeem(this.data.optString("mcard_number"),
                    this.data.optString("id"),
                    this.data.optString("card_title"),
                    this.data.optString("shop_id"),
                    data.optJSONObject("data").optString("redemption_auth_code"),
                    redeemData.optString("redemption_value"),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

            Intent intent = new Intent(getApplicationContext(), ViewQRCodeActivity.class);
            intent.putExtra("code", qrCodeModel.getQRFormateForRedeem());
            startActivity(intent);
        }
    }
}
