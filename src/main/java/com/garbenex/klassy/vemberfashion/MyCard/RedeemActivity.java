/*
 * Redeem flow in three steps. getData fetches the customer's cards under GET_CARD_CODE. The reply
 * fills the list with the first card's rules through MyCardActivity.redeemRulesOf. A choice,
 * either a tapped row or a pick on the cash-back sheet, then goes through userSelectRedeemCallBack
 * to MyCardActivity.requestRedemption under REDEEM_CODE. The redemption reply is handed to
 * MyCardActivity.showRedemptionQrCode. Both replies arrive in onApiSuccessCallBack and are told
 * apart by their request code.
 */
package com.garbenex.klassy.vemberfashion.MyCard;

import android.os.Bundle;
import android.view.View;

import com.garbenex.klassy.vemberfashion.Adapter.ItemForRedeemAdapter;
import com.garbenex.klassy.vemberfashion.BaseActivity;
import com.garbenex.klassy.vemberfashion.Helper.CallBackClass.UserSelectRedeemListener;
import com.garbenex.klassy.vemberfashion.R;
import com.garbenex.klassy.vemberfashion.Service.GetCustomerCard;

import java.util.ArrayList;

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
            // When the card list is empty, optJSONObject(0) gives null. The list then stays empty,
            // and the cash-back branch below is skipped.
            cardData = data.optJSONObject("data").optJSONObject("customer_cards").optJSONArray("data").optJSONObject(0);

            ArrayList<JSONObject> rules = cardData != null ? MyCardActivity.redeemRulesOf(cardData) : new ArrayList<JSONObject>();
            adapter.setSource(rules);
            adapter.notifyDataSetChanged();
            checkingIfNoData(adapter, getString(R.string.content_is_empty));

            // 4 is the code of CardType.CASE_BACK.
            if (cardData != null && cardData.optInt("card_type_id") == 4) {
                /** Cash Back */
                MyCardActivity.userSelectRedeemListener = this;
                MyCardActivity.showRedeemSheet(this, cardData, rules);
            }

        } else if (code == REDEEM_CODE) {

            // The screen closes only when showRedemptionQrCode reports true. Otherwise the list
            // stays open for another choice.
            if (MyCardActivity.showRedemptionQrCode(this, data, cardData, redeemData)) {
                finish();
            }
        }

        // Runs after both reply codes, so the spinner started in getData stops either way.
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
        // The chosen rule is kept so the REDEEM_CODE reply can show the QR code with it alongside
        // cardData.
        redeemData = object;
        MyCardActivity.requestRedemption(this, REDEEM_CODE, cardData, object);
    }
}
