package com.garbenex.klassy.vemberfashion.MyCard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garbenex.klassy.vemberfashion.Adapter.ItemForRedeemAdapter;
import com.garbenex.klassy.vemberfashion.BaseActivity;
import com.garbenex.klassy.vemberfashion.Helper.CallBackClass.UserSelectRedeemListener;
import com.garbenex.klassy.vemberfashion.Model.QRCodeModel;
import com.garbenex.klassy.vemberfashion.R;
import com.garbenex.klassy.vemberfashion.Service.GetCustomerCard;
import com.garbenex.klassy.vemberfashion.ViewQRCodeActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * Redeem from checkout: lists the redeem rules of the member's first card (the cash-back card
 * gets the amount sheet of MyCardActivity instead). A redemption opens its QR code.
 */
public class RedeemActivity extends BaseActivity implements UserSelectRedeemListener, ItemForRedeemAdapter.OnItemClickListener {

    private final int GET_CARD_CODE = 100;
    private final int REDEEM_CODE = 500;

    private ItemForRedeemAdapter adapter;
    private JSONObject cardData, redeemData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setUpToolBar();
        setTitleText(getString(R.string.redeem));
        enableBackControl();
        findViewById(R.id.containerIcCart).setVisibility(View.GONE);
        findViewById(R.id.icSearch).setVisibility(View.GONE);

        adapter = new ItemForRedeemAdapter(this);
        adapter.setOnItemClickListener(this);
        setGripSpanCount(1);
        getListView().setAdapter(adapter);

        getData();
    }

    @Override
    protected void getData() {
        super.getData();
        setRefreshingTrue();
        clearParam();
        new GetCustomerCard(GET_CARD_CODE, this).execute();
    }

    @Override
    public void onApiSuccessCallBack(int code, String message, JSONObject data) {
        super.onApiSuccessCallBack(code, message, data);

        if (code == GET_CARD_CODE) {
            cardData = data.optJSONObject("data").optJSONObject("customer_cards").optJSONArray("data").optJSONObject(0);

            ArrayList<JSONObject> rules = cardData != null ? MyCardActivity.redeemRulesOf(cardData) : new ArrayList<JSONObject>();
            adapter.setSource(rules);
            adapter.notifyDataSetChanged();
            checkingIfNoData(adapter, getString(R.string.content_is_empty));

            if (cardData != null && cardData.optInt("card_type_id") == 4) {
                /** Cash Back */
                MyCardActivity.userSelectRedeemListener = this;
                MyCardActivity.RedeemSheetDialog dialog = new MyCardActivity.RedeemSheetDialog();
                dialog.setFragementActivity(this);
                dialog.setLayout(R.layout.redeem_layout_for_cashback);
                dialog.setSource(rules);
                dialog.show(getSupportFragmentManager(), dialog.getTag());
            }

        } else if (code == REDEEM_CODE) {

            if (data.opt("data") instanceof JSONObject) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                QRCodeModel qrCodeModel = new QRCodeModel(getApplicationContext());
                qrCodeModel.setQRFormateForRedeem(cardData.optString("mcard_number"),
                        cardData.optString("id"),
                        cardData.optString("card_title"),
                        cardData.optString("shop_id"),
                        data.optJSONObject("data").optString("redemption_auth_code"),
                        redeemData.optString("redemption_value"),
                        dateFormat.format(new Date()));

                Intent intent = new Intent(getApplicationContext(), ViewQRCodeActivity.class);
                intent.putExtra("code", qrCodeModel.getQRFormateForRedeem());
                startActivity(intent);
                finish();
            }
        }

        setRefreshingFalse();
    }

    /**
     * A rule tapped in the list, sent on like RedeemSheetDialog.onItemClick does.
     */
    @Override
    public void onItemClick(int position, JSONObject object) {
        userSelectRedeemCallBack(MyCardActivity.redeemRequestOf(object));
    }

    @Override
    public void userSelectRedeemCallBack(JSONObject object) {
        redeemData = object;

        clearParam();
        setParam("customer_id", getUserData().getValue("id"));
        setParam("redemption_point", "0");
        setParam("redemption_value", object.optString("redemption_value"));
        setParam("currency", object.optString("currency"));
        setParam("mcard_number", cardData.optString("mcard_number"));
        setParam("redeem_rule_id", object.optString("redeem_rule_id"));
        makeApiCall(REDEEM_CODE, "redemption-request");
    }
}
