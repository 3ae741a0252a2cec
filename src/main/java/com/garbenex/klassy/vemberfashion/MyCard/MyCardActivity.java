/*
 * Shows the customer's membership cards, or all shop cards when started with is_view_all_shop set
 * to true. Loading starts from isConnectionConnected and goes through GetCustomerCard. In member
 * mode, the first card triggers a next-upgrade request. The Shopify customer record supplies the
 * total spent. The bottom button either opens RedeemSheetDialog for the current card or applies
 * for the chosen shop card. The sheet reports its choice through the static
 * userSelectRedeemListener. That call sends a redemption request, and a successful answer opens
 * the QR code screen. requestRedemption, showRedemptionQrCode, showRedeemSheet and redeemRulesOf
 * are static so CardDetailActivity can run the same redeem flow.
 */
package com.garbenex.klassy.vemberfashion.MyCard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garbenex.klassy.vemberfashion.Adapter.ItemForRedeemAdapter;
import com.garbenex.klassy.vemberfashion.Adapter.MyCardsAdapter;
import com.garbenex.klassy.vemberfashion.BaseActivity;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.Helper.BaseControlHelper;
import com.garbenex.klassy.vemberfashion.Helper.CallBackClass.UserSelectRedeemListener;
import com.garbenex.klassy.vemberfashion.Helper.GridSpacingItemDecoration;
import com.garbenex.klassy.vemberfashion.Model.QRCodeModel;
import com.garbenex.klassy.vemberfashion.Purchase.AddDiscountCodeActivity;
import com.garbenex.klassy.vemberfashion.R;
import com.garbenex.klassy.vemberfashion.Service.GetCustomerCard;
import com.garbenex.klassy.vemberfashion.ViewQRCodeActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCardActivity extends BaseActivity implements UserSelectRedeemListener {

    private boolean isHiding   = false;
    private Boolean isGetCardNextUpDate = true;

    private MyCardsAdapter adapter;

    private LinearLayout containerBtnCheckOut;
    private boolean isViewAllShop = false;

    private final int numberOfFixPosition     = 4;
    /**
     * Request codes for this screen. Each branch of onApiSuccessCallBack matches one of them, and
     * REDEEM_CODE has the same value that CardDetailActivity uses.
     */
    private final int GET_CARD_NET_UPDATE_DATA = 300;
    private final int APPLY_CARD_CODE         = 400;
    private final int REDEEM_CODE         = 500;
    private final int GET_CUSTOMER_EXPENSE_FROM_SHOPIFY_CODE = 600;

    private JSONArray myCardsArray;

    /**
     * cardData is the card that was current when the button was pressed, and redeemData is the
     * last choice from the sheet. Both are read later, when the redemption answer arrives, not
     * when the request is sent.
     */
    private JSONObject cardData, redeemData;
    /**
     * Shared by every MyCardActivity and CardDetailActivity, so sheet choices go to whichever
     * screen set it last.
     */
    public static UserSelectRedeemListener userSelectRedeemListener;

    public static void startActivity(Activity activity, boolean isViewAllShopCard) {
        Intent intent = new Intent(activity, MyCardActivity.class);
        intent.putExtra("is_view_all_shop", isViewAllShopCard);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra means member mode.
        isViewAllShop = getIntent().hasExtra("is_view_all_shop") && getIntent().getBooleanExtra("is_view_all_shop", false);

        setUpToolBar();

        setTitleText(getString(isViewAllShop ? R.string.shop_cards : R.string.membership_card));

        enableBackControl();

        enableButtonCheckOut();
        // The listener is static, so it points at the MyCardActivity most recently created or
        // resumed, including an all-shop instance opened from the icon.
        setUserSelectRedeemCallBack(this);

        myCardsArray = new JSONArray();

        containerBtnCheckOut = (LinearLayout) findViewById(R.id.containerBtnCheckOut);
        containerBtnCheckOut.setVisibility(View.VISIBLE);
        containerBtnCheckOut.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        ImageView icSearch = (ImageView) findViewById(R.id.icSearch);

        // In member mode the search icon is reused as an all-cards button, which opens a second
        // instance of this screen in all-shop mode.
        if (!isViewAllShop) {
            icSearch.setVisibility(View.VISIBLE);
            icSearch.setImageResource(R.mipmap.ic_all_cards);
            icSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyCardActivity.startActivity(MyCardActivity.this, true);
                }
            });
        } else {
            icSearch.setVisibility(View.GONE);
        }

        // The adapter gets the application context, and the activity is passed in separately.
        adapter = new MyCardsAdapter(getApplicationContext(), isViewAllShop, null);
        adapter.setActivity(this);
        adapter.setNumberOfFixPosition(numberOfFixPosition);
        GridLayoutManager gridLayoutManager = null;
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        getListView().setLayoutManager(gridLayoutManager);
        getListView().setAdapter(adapter);
        getListView().addItemDecoration(new GridSpacingItemDecoration(this, 1, 8, false));
        getListView().setBackgroundColor(getResources().getColor(R.color.group_table_color));

        // isConnectionConnected loads data only once this flag is set. onCreate itself never calls
        // getData.
        setViewCreated(true);

        // Changing the selected card re-evaluates the bottom button.
        adapter.onCardChangedListener(new MyCardsAdapter.CardSelectedChanged() {
            @Override
            public void onCardSelectedChanged(int position, JSONObject object) {
                setUpButton();
            }
        });

        getButtonAddToCart().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The current card is read on each press, so cardData always matches the card
                // shown when the button was pressed.
                cardData = adapter.getCurrentObject();

                // In member mode the sheet's choice comes back through userSelectRedeemCallBack.
                // In all-shop mode the apply request is sent only when a card is current.
                if (!adapter.isViewAllShopCard()) {
                    showRedeemSheet(MyCardActivity.this, cardData, redeemRulesOf(cardData));

                } else {
                    if (cardData != null) {
                        clearParam();
                        setParam("card_id", cardData.optString("id"));
                        makeApiCall(APPLY_CARD_CODE, "customer-apply-card");
                    }
                }
            }
        });

        btnAddToCart.setVisibility(View.GONE);

        // In member mode, scroll-to-load-more is wired up but switched off straight away, so only
        // the first answer is listed.
        if (!isViewAllShop) {
            btnAddToCart.setText(getString(R.string.show_discount_code));
            btnAddToCart.setAllCaps(false);
            btnAddToCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddDiscountCodeActivity.startActivity(MyCardActivity.this, true, 0.0);
                }
            });
            manageRecyclerViewScrollLoadMore();
            setCanLoadMoreData(false);
        }

        // Requested once per creation, apart from card loading. Its answer only sets the total
        // spent on the adapter.
        getCustomerExpenseFromShopify();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED, new Intent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back in front (e.g. from an all-shop instance), the redeem sheet reports here again.
        setUserSelectRedeemCallBack(this);
    }

    @Override
    public void getData() {
        super.getData();

        // Reloads from page 1. The task is given this activity and GET_DATA, and the GET_DATA
        // branch below reads an object whose "data" holds both customer_cards and shop_cards, each
        // with its own "data" array.
        numPage = 1;
        clearParam();
        setRefreshingTrue();
        new GetCustomerCard(GET_DATA, this).execute();
    }

    @Override
    public void onApiSuccessCallBack(int code, String message, JSONObject data) {
        super.onApiSuccessCallBack(code, message, data);

        if (code == GET_DATA) {

            JSONArray array;
            // The mode picks one of the two lists from the same answer. For example, all-shop mode
            // reads data.shop_cards.data and ignores the customer's cards.
            if (isViewAllShop) {
                array = data.optJSONObject("data").optJSONObject("shop_cards").optJSONArray("data");
            } else {
                array = data.optJSONObject("data").optJSONObject("customer_cards").optJSONArray("data");
            }

            // The upgrade lookup uses the first member card's card_id.id.
            if (!isViewAllShop && array.length() > 0) {
                getNextCardUpgrade(array.optJSONObject(0).optJSONObject("card_id").optString("id"));
            }

            // The second argument is true only in member mode.
            adapter.setSource(array, !isViewAllShop);
            adapter.notifyDataSetChanged();

            // Run after the source is set, because member mode hides the button when the adapter
            // has no rows.
            setUpButton();

            checkingIfNoData(adapter, getString(R.string.you_have_not_any_card_yet));

        } else if (code == GET_CARD_NET_UPDATE_DATA) {
            isGetCardNextUpDate = true;
            try {
                adapter.setCardNetUpdateData(data.getJSONObject("data"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The upgrade row at position 1 is always counted, so the answer only redraws it. The
            // error path redraws it too, with the card description.
            adapter.notifyItemChanged(1);

        } else if (code == REDEEM_CODE) {

            // Uses the card from the last button press and the rule from the last sheet choice,
            // both kept in fields.
            showRedemptionQrCode(this, data, cardData, redeemData);

        } else if (code == GET_CUSTOMER_EXPENSE_FROM_SHOPIFY_CODE) {

            // optLong drops any fraction before the cast. For example, a total_spent of "12.50"
            // becomes 12 and then 12.0f.
            float totalSpent = (float) data.optJSONObject("customer").optLong("total_spent");
            adapter.setTotalSpent(totalSpent);

        }

        // Runs for every success code, including codes this screen does not handle.
        setRefreshingFalse();
    }

    @Override
    public void onApiErrorCallBack(int code, String message) {
        super.onApiErrorCallBack(code, message);

        // A failed upgrade lookup still redraws row 1, so the row does not wait for an answer that
        // will never come.
        if (code == GET_CARD_NET_UPDATE_DATA) {
            isGetCardNextUpDate = true;
            adapter.notifyItemChanged(1);
        }
    }

    @Override
    public void isConnectionConnected(Boolean isConnected) {
        super.isConnectionConnected(isConnected);

        // Each connectivity report after creation triggers a full reload from page 1.
        if (getViewCreated()) {
            getData();
        }
    }

    /**
     * All-shop mode shows the apply button. Member mode shows the button only when the adapter has
     * rows.
     */
    private void setUpButton() {
        if (isViewAllShop) {
            getButtonAddToCart().setText(getString(R.string.apply_now));
            getButtonAddToCart().setVisibility(View.VISIBLE);
        } else {

            if (adapter.getItemCount() <= 0) {
                getButtonAddToCart().setVisibility(View.GONE);
            } else {
                getButtonAddToCart().setText(getString(R.string.show_discount_code));
                getButtonAddToCart().setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void userSelectRedeemCallBack(JSONObject object) {

        // Kept so the QR step can read redemption_value from the chosen rule once the server
        // answers.
        redeemData = object;

        requestRedemption(this, REDEEM_CODE, cardData, object);
    }

    /**
     * Asks the server to redeem the chosen rule on the card. redemption_point is always sent as
     * "0". mcard_number comes from the card, not from the chosen rule.
     */
    static void requestRedemption(BaseActivity activity, int code, JSONObject cardData, JSONObject object) {
        // Clearing first drops parameters left from earlier calls, such as card_id from the
        // upgrade or apply requests. Only redemption_value, currency and redeem_rule_id are taken
        // from the chosen rule.
        activity.clearParam();
        activity.setParam("customer_id", activity.getUserData().getValue("id"));
        activity.setParam("redemption_point", "0");
        activity.setParam("redemption_value", object.optString("redemption_value"));
        activity.setParam("currency", object.optString("currency"));
        activity.setParam("mcard_number", cardData.optString("mcard_number"));
        activity.setParam("redeem_rule_id", object.optString("redeem_rule_id"));
        activity.makeApiCall(code, "redemption-request");
    }

    /**
     * Opens the QR code of a redemption the server answered for the card. A QR code is built only
     * when "data" is an object; other answer shapes are ignored and give false.
     */
    static boolean showRedemptionQrCode(Activity activity, JSONObject answer, JSONObject cardData, JSONObject redeemData) {
        // For example, an answer whose "data" is an array or is missing returns false, and no
        // screen is opened.
        if (!(answer.opt("data") instanceof JSONObject)) {
            return false;
        }
        // The timestamp is the device's local time at the moment the answer is handled, not when
        // the request was sent.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        QRCodeModel qrCodeModel = new QRCodeModel(activity.getApplicationContext());
        // The authorisation code comes from the server answer. The card fields come from cardData,
        // and the value comes from the rule the user chose.
        qrCodeModel.setQRFormateForRedeem(cardData.optString("mcard_number"),
                cardData.optString("id"),
                cardData.optString("card_title"),
                cardData.optString("shop_id"),
                answer.optJSONObject("data").optString("redemption_auth_code"),
                redeemData.optString("redemption_value"),
                dateFormat.format(new Date()));

        Intent intent = new Intent(activity.getApplicationContext(), ViewQRCodeActivity.class);
        intent.putExtra("code", qrCodeModel.getQRFormateForRedeem());
        activity.startActivity(intent);
        return true;
    }

    /**
     * Shows the redeem sheet for the card's rules. card_type_id 4 selects the cash-back sheet;
     * any other value gets the points list.
     */
    public static void showRedeemSheet(FragmentActivity activity, JSONObject cardData, ArrayList<JSONObject> rules) {
        // The card_type_id is read as an int, so both 4 and "4" select the cash-back layout.
        RedeemSheetDialog dialog = new RedeemSheetDialog();
        dialog.setFragementActivity(activity);
        if (cardData.optInt("card_type_id") == 4) {
            /** Cash Back */
            dialog.setLayout(R.layout.redeem_layout_for_cashback);
        } else {
            /** Points Back */
            dialog.setLayout(R.layout.redeem_bottom_sheet_dialog_layout);
        }
        // The rules are only stored here and are read when the dialog builds its view in
        // setupDialog.
        dialog.setSource(rules);
        dialog.show(activity.getSupportFragmentManager(), dialog.getTag());
    }

    /**
     * Bottom sheet with two layouts. The points layout lists every rule, and tapping one reports
     * it at once. The cash-back layout reads only the first rule and shows a form that checks the
     * typed amount against balance, minimum and maximum, then asks for confirmation before
     * reporting.
     */
    public static class RedeemSheetDialog extends BottomSheetDialogFragment implements ItemForRedeemAdapter.OnItemClickListener {

        public Activity mActivity;
        private RecyclerView mRecyclerView;
        private GridLayoutManager gridLayoutManager;
        private ArrayList<JSONObject> mSource;
        private ItemForRedeemAdapter adapter;
        private TextView txtNoContent;

        /**
         * Chooses which branch of setupDialog builds the content. A value matching neither layout
         * leaves the inflated view without any wiring.
         */
        private int mLayout;

        public RedeemSheetDialog() {
        }

        public void setFragementActivity(Activity activity) {
            this.mActivity = activity;
        }

        public void setSource(ArrayList<JSONObject> source) {
            this.mSource = source;
        }

        public void setLayout(int layout) {
            this.mLayout = layout;
        }

        /**
         * Built either from a tapped rule or from the cash-back form, and handed to the listener.
         */
        private JSONObject redeemObject;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Recreated by the framework (e.g. on rotation) through the empty constructor, the
            // sheet takes its layout and rules back from the saved state.
            if (savedInstanceState != null) {
                // Rules that fail to parse are skipped, so the restored list can be shorter than
                // the saved one.
                mLayout = savedInstanceState.getInt("layout");
                mSource = new ArrayList<>();
                for (String rule : savedInstanceState.getStringArrayList("source")) {
                    try {
                        mSource.add(new JSONObject(rule));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // A Bundle cannot hold JSONObject, so each rule is saved as its JSON text and parsed
            // again in onCreate.
            ArrayList<String> rules = new ArrayList<>();
            for (JSONObject rule : mSource) rules.add(rule.toString());
            outState.putInt("layout", mLayout);
            outState.putStringArrayList("source", rules);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return super.onCreateDialog(savedInstanceState);
        }

        @SuppressLint("RestrictedApi")
        @Override
        public void setupDialog(final Dialog dialog, int style) {
            super.setupDialog(dialog, style);

            View contentView = View.inflate(getContext(), mLayout, null);

            // Points layout: one row per rule, with an empty-content message when there are no
            // rules.
            if (mLayout == R.layout.redeem_bottom_sheet_dialog_layout) {

                adapter = new ItemForRedeemAdapter(getContext());
                adapter.setSource(mSource);
                adapter.setOnItemClickListener(this);
                gridLayoutManager = new GridLayoutManager(getActivity(), 1);
                mRecyclerView = (RecyclerView) contentView.findViewById(R.id.listView);
                mRecyclerView.setLayoutManager(gridLayoutManager);
                mRecyclerView.setAdapter(adapter);

                txtNoContent = (TextView) contentView.findViewById(R.id.txtNoContent);
                if (mSource.size() == 0) {
                    txtNoContent.setText(getString(R.string.content_is_empty));
                    txtNoContent.setVisibility(View.VISIBLE);
                } else {
                    txtNoContent.setVisibility(View.GONE);
                }

            } else if (mLayout == R.layout.redeem_layout_for_cashback) {

                JSONObject mObject;

                // Only the first rule is used. With no rules an empty object is used instead, so
                // balance falls back to "0.00" and both minimum and maximum fall back to "0".
                if (mSource.size() > 0) {
                    mObject = mSource.get(0);
                } else {
                    mObject = new JSONObject();
                }

                final String currency_symbol = mObject.optString("currency_symbol");
                final String balance = mObject.optString("balance", "0.00");
                // An empty or missing minimum counts as "0". The maximum below follows the same
                // rule.
                final String minimum = mObject.optString("redemption_minimum_balance").isEmpty() ? "0" : mObject.optString("redemption_minimum_balance");

                PrimaryTextView minimumValue = (PrimaryTextView) contentView.findViewById(R.id.minimumValue);
                minimumValue.setText(minimum + " " + currency_symbol);

                final String maximum = mObject.optString("redemption_maximum_amount").isEmpty() ? "0" : mObject.optString("redemption_maximum_amount");

                PrimaryTextView maximumValue = (PrimaryTextView) contentView.findViewById(R.id.maximumValue);
                maximumValue.setText(maximum + " " + currency_symbol);

                PrimaryTextView balanceValue = (PrimaryTextView) contentView.findViewById(R.id.balance);
                PrimaryTextView currencySymbol = (PrimaryTextView) contentView.findViewById(R.id.currency_symbol);
                currencySymbol.setText(currency_symbol);
                // optInt drops the fraction, so a balance of "12.75" is shown from 12. The
                // unchanged text is kept in balance for the checks below.
                balanceValue.setText(BaseControlHelper.getInstance().formatCurrency(mObject.optInt("balance")) + " " + currency_symbol);

                final EditText amount = (EditText) contentView.findViewById(R.id.amount);
                // The amount field starts with the whole-number part of the balance. For example,
                // "125.40" splits at the dot and "125" is filled in, with the cursor placed at its
                // end.
                String[] balanceCount = balance.split("\\.");
                amount.setText(balanceCount[0]);
                amount.setSelection(balanceCount[0].length());

                final JSONObject finalMObject = mObject;

                Button btnRedeem = (Button) contentView.findViewById(R.id.btnRedeem);
                btnRedeem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String amountStr = amount.getText().toString();

                        // The field must hold a whole number. Empty text or decimals such as
                        // "10.5" are refused with a toast.
                        int amountInt;
                        try {
                            amountInt = Integer.valueOf(amountStr);
                        } catch (NumberFormatException e) {
                            makeToast(getString(R.string.please_input_value));
                            return;
                        }

                        Log.e("MyCard", " amountStr: " + amountInt);

                        // Balance is checked first, then minimum, then maximum. For example, with
                        // balance "125.40", minimum "10" and maximum "100": 120 gets the maximum
                        // toast, 5 gets the minimum toast, and 50 goes on to confirmation.
                        if (amountInt > Double.valueOf(balance)) {
                            makeToast(getResources().getString(R.string.you_dont_have_enough_balance));
                        } else if (amountInt < Double.valueOf(minimum)) {
                            makeToast("Min Redemption value is " + currency_symbol + minimum);
                        } else if (amountInt > Double.valueOf(maximum)) {
                            makeToast("Max Redemption value is " + currency_symbol + maximum);
                        } else {
                            // redemption_point is always "0" here, the value is the whole amount
                            // typed, and redeem_rule_id is taken from the rule's "id".
                            redeemObject = new JSONObject();
                            try {
                                redeemObject.put("redemption_point", "0");
                                redeemObject.put("redemption_value", String.valueOf(amountInt));
                                redeemObject.put("currency", currency_symbol);
                                redeemObject.put("mcard_number", finalMObject.optString("mcard_number"));
                                redeemObject.put("redeem_rule_id", finalMObject.optString("id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Nothing is sent until OK is pressed in the confirmation dialog.
                            showRedeemDialog(getResources().getString(R.string.you_are_going_to_redeem) + " " + amountInt + " " + currency_symbol);
                        }
                    }
                });


            }

            dialog.setContentView(contentView);
        }

        void makeToast(String message) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }

        void showRedeemDialog(String message) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(getResources().getString(R.string.info))
                    .setMessage(message)
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // With no listener set, pressing OK does nothing.
                            if (userSelectRedeemListener != null) {
                                userSelectRedeemListener.userSelectRedeemCallBack(redeemObject);
                            }
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                    .create().show();
        }

        @Override
        public void onItemClick(int position, JSONObject object) {
            // Points rules are reported straight away on tap, without the confirmation step that
            // the cash-back form uses.
            redeemObject = redeemRequestOf(object);
            if (userSelectRedeemListener != null) {
                userSelectRedeemListener.userSelectRedeemCallBack(redeemObject);
            }
        }
    }

    /**
     * Writes the static field, so every MyCardActivity instance is replaced as the receiver.
     */
    public void setUserSelectRedeemCallBack(UserSelectRedeemListener listener) {
        MyCardActivity.userSelectRedeemListener = listener;
    }

    /**
     * The redemption request for a tapped redeem rule.
     */
    static JSONObject redeemRequestOf(JSONObject rule) {
        // Renames the rule fields for the request: redemption_points becomes redemption_point,
        // currency_symbol becomes currency, and id becomes redeem_rule_id.
        JSONObject redeemObject = new JSONObject();
        try {
            redeemObject.put("redemption_point", rule.optString("redemption_points"));
            redeemObject.put("redemption_value", rule.optString("redemption_value"));
            redeemObject.put("currency", rule.optString("currency_symbol"));
            redeemObject.put("mcard_number", rule.optString("mcard_number"));
            redeemObject.put("redeem_rule_id", rule.optString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return redeemObject;
    }

    /**
     * Copies card fields into each rule so the sheet can show the balance and currency.
     * optJSONObject returns the stored element, so the puts change the card's own redeem_rules
     * entries. Without redeem_rules the list is empty.
     */
    public static ArrayList<JSONObject> redeemRulesOf(JSONObject cardData) {
        JSONArray array = cardData.optJSONArray("redeem_rules");
        ArrayList<JSONObject> objectArrayList = new ArrayList<>();
        JSONObject object;
        if (array != null) {

            for (int j = 0; j < array.length(); j++) {
                object = array.optJSONObject(j);
                try {
                    object.put("card_balance", cardData.optString("card_balance"));
                    object.put("balance", cardData.optString("balance"));
                    object.put("currency_symbol", cardData.optString("currency_symbol"));
                    object.put("mcard_number", cardData.optString("mcard_number"));
                    object.put("currency_sign", cardData.optString("currency_sign"));
                    object.put("currency_symbol", cardData.optString("currency_symbol"));
                    object.put("card_type_id", cardData.optString("card_type_id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                objectArrayList.add(object);
            }

        }
        return objectArrayList;
    }

    /**
     * Sends card_id with the value given. The answer is handled in the GET_CARD_NET_UPDATE_DATA
     * branch, which redraws row 1.
     */
    void getNextCardUpgrade(String cardTypeId) {
        clearParam();
        setParam("card_id", cardTypeId);

        makeApiCall(GET_CARD_NET_UPDATE_DATA, "get-next-card-upgrade");
    }

    /**
     * Requests the Shopify customer record at customers/<customer_shopify_id>.json, and the answer
     * is read under "customer".
     */
    void getCustomerExpenseFromShopify() {
        makeApiCallShopify(GET_CUSTOMER_EXPENSE_FROM_SHOPIFY_CODE, "customers/" + userData.getValue("customer_shopify_id") + ".json");
    }
}
