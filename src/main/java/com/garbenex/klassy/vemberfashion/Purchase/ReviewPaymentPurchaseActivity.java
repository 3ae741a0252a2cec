/*
 * Shows a checkout review screen. It reads the chosen store or delivery address, an optional
 * discount object and a note from the launching intent, lists the shopping-cart products through
 * ReviewPurchaseItemAdapter, and derives subtotal, discount and total from the adapter's subtotal.
 * The first applied membership card stored in userData fills the card panel, and onMapReady places
 * a marker from the store's coordinates or from a delivery address's "address2" text. Ordering
 * runs as a chain of API callbacks: orderProductToShopify posts orders.json, and its success
 * either PUTs the shipping address (delivery) or logs analytics and posts a pending transaction
 * (pickup). The final success of either path clears the cart and shows the success dialog;
 * separately, a GET_SHOP_INFO response sets VAT and requests card detail, whose response may apply
 * a card discount.
 */
package com.garbenex.klassy.vemberfashion.Purchase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.garbenex.klassy.vemberfashion.Adapter.ReviewPurchaseItemAdapter;
import com.garbenex.klassy.vemberfashion.BaseActivity;
import com.garbenex.klassy.vemberfashion.CustomDialog.SuccessPurchaseDialog;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryButton;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.Controller.ShoppingCartController;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.ShoppingCart;
import com.garbenex.klassy.vemberfashion.Helper.BaseControlHelper;
import com.garbenex.klassy.vemberfashion.Helper.GPS.CustomMap;
import com.garbenex.klassy.vemberfashion.Helper.ImagePlaceHolder;
import com.garbenex.klassy.vemberfashion.Helper.KlassyWatchesApplication;
import com.garbenex.klassy.vemberfashion.R;
import com.shashank.sony.fancygifdialoglib.FancyGifDialog;
import com.shashank.sony.fancygifdialoglib.FancyGifDialogListener;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on inherited helpers (setParam, makeApiCall, showProgress, userData) whose results come
 * back through the overridden onApiSuccessCallBack and onApiErrorCallBack, and implements
 * OnMapReadyCallback so onMapReady can draw the location marker.
 */
public class ReviewPaymentPurchaseActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Given to the adapter in onCreate before the product source and item count are set.
     */
    private final int numberOfFixPosition = 1; // number of fixed position before item

    /**
     * Request codes tag each API call so the two callbacks can tell which response arrived; the
     * six codes in this class (100 to 105) must stay distinct.
     */
    private static final int REQUEST_CODE_ADD_SHIPPING_ADDRESS = 103;
    private static final int REQUEST_CODE_CLIENT_PURCHASE = 104;


    private NestedScrollView scrollView;

    private ImageView ivCard;

    private PrimaryButton btnConfirm;
    private PrimaryTextView
            tvSubTotal,
            tvVat,
            tvCardRedeem,
            tvRedeem,
            tvDeliveryFee,
            tvTotal,
            tvDiscountFromRule,
            tvDiscountFromCard,
            tvCardName,
            tvCardBalance,
            lblDeliveryInfo,
            txtStoreName,
            txtAddress,
            txtPhone,
            lblDiscountFromCard,
            lblPurchasedMethod,
            lbName,
            tvPurchaseNoteValue,
            lbStoreName;
    private LinearLayout layoutMembershipInformation;


    private ReviewPurchaseItemAdapter adapter;

    /**
     * card_id, shop_id and shop_name are copied from cardData in onCreate; card_id is what
     * getCardMemberInfo sends and stays empty when cardData was absent, while mCardNumber can
     * later be replaced by the first applied card's number.
     */
    private String
            shop_id = ""
            , shop_name = ""
            , mCardNumber = ""
            , card_id = "";

    /**
     * Read by getAmountInfo as a whole-number percentage for total_tax; getVat takes its own
     * parameter of the same name and does not touch this field.
     */
    private int vat = 0;
    private double discountFromCard = 0.0;  // this is percentage of discount from card
    /**
     * Set only in the GET_CARD_DETAIL branch, when the card allows a discount and subtotal plus
     * VAT lies within the card's price range.
     */
    private double amountDiscountFromCard = 0.0; // this is actual value of COD discount
    /**
     * Computed in onCreate from discountObject; both the displayed total and getAmountInfo
     * subtract it from the adapter subtotal, so it stays 0 and the total equals the subtotal when
     * no discount was passed.
     */
    private double totalDiscountValue = 0.0; // total discount value in COD



    private MapFragment mapFragment;
    /**
     * Holds a store record (name, street, area_id, city_id, country_id, latitude, longitude) for
     * pickup or an address (last_name, address1, address2) for delivery; onCreate reads it without
     * a null check, so callers must pass a non-null object. It is also replaced by a GET_SHOP_INFO
     * response and altered by orderProductToShopify.
     */
    private JSONObject storeOrDeliveryInfo;
    /**
     * Filled from a GET_CARD_DETAIL response; onCreate only uses it for the card panel when it is
     * already non-null.
     */
    private JSONObject cardData;
    /**
     * Null when the "discount_object" extra is empty or does not parse; onCreate's discount
     * display and orderProductToShopify's discount_codes both skip it when null or empty.
     */
    private JSONObject discountObject;
    private String note = "";


    /**
     * Selects the pickup or delivery layout, the map coordinate source, whether a billing address
     * is sent, and which follow-up request runs after the order is created.
     */
    private boolean isPickupFromStore = false;


    private static final int REQUEST_CODE_ORDER_TRANSACTION = 105;


    private final int GET_CARD_DETAIL = 100;
    private final int GET_SHOP_INFO = 101;
    private final int REQUEST_CODE_ORDER_TO_SHOPIFY = 102;


    /**
     * The store-or-delivery object is serialized with toString, so it must not be null; the
     * andDelivery flag goes under the extra key "2", which getIntentData reads back as
     * isPickupFromStore, so passing true shows the pickup layout.
     */
    public static void startActivity(Context context, boolean andDelivery, JSONObject storeOrDeliveryInfo, JSONObject discountObject, String NOTE) {
        Intent intent = new Intent(context, ReviewPaymentPurchaseActivity.class);
        intent.putExtra("2", andDelivery);
        intent.putExtra("store_or_delivery_info", storeOrDeliveryInfo.toString());

        // A null discount is stored as an empty string, which getIntentData then fails to parse
        // and turns back into a null discountObject.
        if (discountObject == null)
            intent.putExtra("discount_object", "");
        else
            intent.putExtra("discount_object", discountObject.toString());

        intent.putExtra("NOTE", NOTE);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_payment_purchase);
        setUpToolBar();
        setTitleText(getString(R.string.review_payment));
        enableBackControl();
        disableRefreshControl();

        // Views must be bound before any text is set, and the intent must be parsed before
        // storeOrDeliveryInfo, discountObject and note are read below.
        initViews();
        getIntentData();

        adapter = new ReviewPurchaseItemAdapter();
        adapter.setContext(getApplicationContext());

        adapter.setNumberOfFixPosition(numberOfFixPosition);

        // The adapter's subtotal feeds every amount computed below, so its product source must be
        // set before the discount and totals are derived.
        adapter.setSourceProduct(ShoppingCartController.getInstance().getProducts());
        adapter.setItemCount(ShoppingCartController.getInstance().getProducts().size());


        // One span and vertical orientation make the grid a plain single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.VERTICAL, false);

        RecyclerView listView = (RecyclerView) findViewById(R.id.listView);
        listView.setLayoutManager(gridLayoutManager);
        listView.setHasFixedSize(true);

        listView.setAdapter(adapter);

        if (cardData != null) {
            String imgUrl = cardData.optString("picture");
            ImagePlaceHolder imgPlaceHolder = new ImagePlaceHolder();
            // An empty picture URL skips the Glide load, leaving whatever ivCard already shows.
            if (!imgUrl.isEmpty())
                Glide.with(ReviewPaymentPurchaseActivity.this).setDefaultRequestOptions(imgPlaceHolder.getImgPlaceHolder()).load(imgUrl).into(ivCard);

            tvCardName.setText(cardData.optString("card_title"));
            // An empty card_balance shows the not-available string instead of a blank.
            tvCardBalance.setText(cardData.optString("card_balance").equals("") ? getString(R.string.na) : cardData.optString("card_balance"));


            card_id = cardData.optString("id"); // set card id for membership card.
            shop_id = cardData.optString("shop_id"); // set shop id for membership card.
            shop_name = cardData.optString("shop_name"); // set shop name for membership card.
            mCardNumber = cardData.optString("mcard_number"); // set card number for membership card.

        }

        // Pickup shows the store's name, full address and phone; delivery shows the customer's
        // last name, first address line and phone.
        if (isPickupFromStore) {

            lblDeliveryInfo.setText(getString(R.string.pickup_in_store));
            lbName.setText(getString(R.string.store_name));


            txtStoreName.setText(storeOrDeliveryInfo.optString("name"));
            // The address joins street with the "name" of the nested area_id, city_id and
            // country_id objects; if any nested object is missing, optJSONObject returns null and
            // the chained optString throws.
            txtAddress.setText(storeOrDeliveryInfo.optString("street") + ", " + storeOrDeliveryInfo.optJSONObject("area_id").optString("name") + ", " + storeOrDeliveryInfo.optJSONObject("city_id").optString("name") + ", " + storeOrDeliveryInfo.optJSONObject("country_id").optString("name"));
            txtPhone.setText(storeOrDeliveryInfo.optString("phone").equals("") ? getString(R.string.na) : storeOrDeliveryInfo.optString("phone"));
            tvPurchaseNoteValue.setText(note);

        } else {
            lblDeliveryInfo.setText(getString(R.string.delivery_info));
            lbName.setText(getString(R.string.name));

            // Delivery reuses the store-name view for the customer's last_name and the address
            // view for address1 only.
            txtStoreName.setText(storeOrDeliveryInfo.optString("last_name"));
            txtAddress.setText(storeOrDeliveryInfo.optString("address1"));

            // An empty phone shows the not-available string.
            txtPhone.setText((storeOrDeliveryInfo.optString("phone") == null || storeOrDeliveryInfo.optString("phone").equals("")) ? getString(R.string.na) : storeOrDeliveryInfo.optString("phone"));
            tvPurchaseNoteValue.setText(note);
        }

        // The discount "amount" is a percentage of the subtotal when "type" is "percentage"
        // (amount 10 on a subtotal of 250 gives 25); any other type subtracts the amount as-is.
        if (discountObject != null && discountObject.length() > 0) {
            try {

                // in some cases this param return "10.00 %" or "10.00 " -> clean these value
                String value = discountObject.optString("value");
                // "10.00 %" contains both ".00" and "%" and becomes "10%"; "10.00 " has no "%" and
                // passes unchanged, so the label reads "(10.00 )".
                if (value.contains(".00") && value.contains("%"))
                    value = value.replace(".00", "").replace(" ", ""); // 10.00 % to 10%

                // An empty value leaves the label with its layout text.
                if (value.length() > 0) {
                    lblDiscountFromCard.setText(getString(R.string.discount) + " (" + value + ")");
                }

            } catch (Exception e) {
            }

            // A missing or non-numeric "amount" gives NaN from optDouble, which then flows into
            // the displayed discount and total.
            totalDiscountValue = discountObject.optDouble("amount");
            if (discountObject.optString("type").equals("percentage"))
                totalDiscountValue = adapter.getSubTotal() * (totalDiscountValue / 100);
        }

        // The discount line uses formatNumber, while subtotal and total use formatCurrency.
        tvDiscountFromCard.setText("- " + BaseControlHelper.getInstance().formatNumber(totalDiscountValue)); // to display total discount value in COD
        tvSubTotal.setText(BaseControlHelper.getInstance().formatCurrency(adapter.getSubTotal()));
        tvTotal.setText(BaseControlHelper.getInstance().formatCurrency((adapter.getSubTotal() - totalDiscountValue)));  // find sub and subtract with discount


        JSONArray appliedCards = new JSONArray();
        try {

            // If the stored value does not parse as a JSON array, appliedCards stays empty and the
            // membership panel is hidden.
            appliedCards = new JSONArray(userData.getValue("customer_applied_card"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        layoutMembershipInformation.setVisibility(appliedCards.length() > 0 ? View.VISIBLE : View.GONE);


        // Only the first applied card is shown, and its mcard_number replaces any number taken
        // from cardData above.
        if (appliedCards.length() > 0) {
            JSONObject appliedCard = appliedCards.optJSONObject(0);
            mCardNumber = appliedCard.optString("mcard_number");
            int cardType = 0;
            try {
                // card_type_id may be a nested object, whose "id" is used, or a plain int; each
                // lookup in this block sits in its own try, so a missing card_id object only skips
                // that one field.
                cardType = (appliedCard.optJSONObject("card_id").optJSONObject("card_type_id") != null) ? appliedCard.optJSONObject("card_id").optJSONObject("card_type_id").optInt("id") : appliedCard.optJSONObject("card_id").optInt("card_type_id");
                String strBalance = BaseControlHelper.getInstance().formatBalanceCardByType(cardType, appliedCard.optDouble("balance"));
                tvCardBalance.setText(strBalance);
            } catch (Exception e) {
            }

            try {
                tvCardName.setText(appliedCard.optJSONObject("card_id").optString("title"));
            } catch (Exception e) {
            }

            try {
                Glide.with(ReviewPaymentPurchaseActivity.this).setDefaultRequestOptions(new ImagePlaceHolder().getImgPlaceHolder()).load(appliedCard.optJSONObject("card_id").optString("picture")).into(ivCard);
            } catch (Exception e) {
            }

        }

        /*
         * Purchase Order
         */



        btnConfirm = (PrimaryButton) findViewById(R.id.btnConfirm);
        // Tapping confirm only shows a short toast; this listener makes no API call.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ReviewPaymentPurchaseActivity.this, "Purchase order is not available.", Toast.LENGTH_SHORT).show();
            }
        });


        // map
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapView);
        // getMapAsync hands the map to onMapReady, which places the marker and camera.
        mapFragment.getMapAsync(this);


        // keep the scroll view from stealing touches while the map is dragged
        ((CustomMap)mapFragment).setListener(new CustomMap.OnTouchListener() {
            @Override
            public void onTouch(MotionEvent ev) {
                // The disallow flag lasts for the current gesture only, so it is requested again
                // on each touch the map reports, letting the map pan instead of the page
                // scrolling.
                scrollView.requestDisallowInterceptTouchEvent(true);
            }
        });
    }


    /**
     * Binds the labels and panels used in onCreate and the callbacks; btnConfirm is bound
     * separately in onCreate.
     */
    void initViews() {
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        tvVat = (PrimaryTextView) findViewById(R.id.tvVat);
        tvCardRedeem = (PrimaryTextView) findViewById(R.id.tvDiscountCode);
        tvRedeem = (PrimaryTextView) findViewById(R.id.tvRedeem);
        tvDeliveryFee = (PrimaryTextView) findViewById(R.id.tvDeliveryFee);
        tvSubTotal = (PrimaryTextView) findViewById(R.id.tvSubTotal);
        tvTotal = (PrimaryTextView) findViewById(R.id.tvTotal);
        tvDiscountFromRule = (PrimaryTextView) findViewById(R.id.tvDiscountFromRule);
        lblDiscountFromCard = (PrimaryTextView) findViewById(R.id.lblDiscountFromCard);
        tvDiscountFromCard = (PrimaryTextView) findViewById(R.id.tvDiscountFromCard);
        ivCard = (ImageView) findViewById(R.id.ivCard);
        tvCardName = (PrimaryTextView) findViewById(R.id.tvMemberCardName);
        tvCardBalance = (PrimaryTextView) findViewById(R.id.tvCardBalance);

        lbStoreName = (PrimaryTextView) findViewById(R.id.lbStoreName);
        txtStoreName = (PrimaryTextView) findViewById(R.id.txtTitle);
        txtAddress = (PrimaryTextView) findViewById(R.id.txtAddress);
        txtPhone = (PrimaryTextView) findViewById(R.id.txtPhone);
        tvPurchaseNoteValue = (PrimaryTextView) findViewById(R.id.tvPurchaseNoteValue);
        layoutMembershipInformation = (LinearLayout) findViewById(R.id.layoutMembershipInformation);
        lblPurchasedMethod = (PrimaryTextView) findViewById(R.id.lblPurchasedMethod);
        lblDeliveryInfo = (PrimaryTextView) findViewById(R.id.lblDeliveryInfo);
        lbName = (PrimaryTextView) findViewById(R.id.lbName);

    }

    /**
     * A missing or unparsable extra is caught by either branch and leaves the object null; note
     * itself is null when the "NOTE" extra is absent.
     */
    void getIntentData() {
        try {
            note = getIntent().getStringExtra("NOTE");
            discountObject = new JSONObject(getIntent().getStringExtra("discount_object"));
        } catch (JSONException e) {
            discountObject = null;
        } catch (Exception e) {
            discountObject = null;
        }

        try {
            // Defaults to false, the delivery layout, when the "2" extra is absent.
            isPickupFromStore = getIntent().getBooleanExtra("2", false);
            storeOrDeliveryInfo = new JSONObject(getIntent().getStringExtra("store_or_delivery_info"));
        } catch (JSONException e) {
            e.printStackTrace();
            storeOrDeliveryInfo = null;

        } catch (Exception e) {
            storeOrDeliveryInfo = null;
        }

    }

    /**
     * clearParam runs first so parameters left from an earlier call are not sent; the response
     * returns as GET_CARD_DETAIL.
     */
    void getCardMemberInfo() {
        clearParam();
        setParam("card_id", card_id);
        makeApiCall(GET_CARD_DETAIL, "get-shop-card-detail");
    }

    /**
     * Errors for REQUEST_CODE_CLIENT_PURCHASE are handled here; any other request code goes to the
     * base handler.
     */
    @Override
    public void onApiErrorCallBack(int request_code, String message) {

        if (request_code == REQUEST_CODE_CLIENT_PURCHASE) {

            // A missing card number hides the progress and asks the user to pick a card, stopping
            // the chain; any other error for this request still goes on to post the order.
            if (message.contains("The mcard number field is required.")) {

                hideProgress();

                new FancyGifDialog.Builder(this)
                        .setGifResource(R.mipmap.ic_alert)
                        .setTitle("Membership card is required !")
                        .setMessage("Please select any one of your membership cards.")
                        .setPositiveBtnText(getString(R.string.ok))
                        .OnPositiveClicked(new FancyGifDialogListener() {
                            @Override
                            public void OnClick() {

                            }
                        })

                        .build();

            } else {
                orderProductToShopify();
            }

        } else {
            super.onApiErrorCallBack(request_code, message);
        }
    }

    /**
     * The base handler runs first, then the request code picks the next step; the GET_SHOP_INFO
     * and GET_CARD_DETAIL checks are separate ifs that dereference jsonObject, so those responses
     * must not be null.
     */
    @Override
    public void onApiSuccessCallBack(int request_code, String message, JSONObject jsonObject) {
        super.onApiSuccessCallBack(request_code, message, jsonObject);


        // A successful client purchase call is followed by posting the order.
        if (request_code == REQUEST_CODE_CLIENT_PURCHASE) {
            orderProductToShopify();
        } else if (request_code == REQUEST_CODE_ORDER_TO_SHOPIFY) {

            // A response without a non-empty "order" object is reported with the server message in
            // a dialog that cannot be cancelled.
            if (jsonObject == null || jsonObject.optJSONObject("order") == null || jsonObject.optJSONObject("order").length() <= 0) {

                new FancyGifDialog.Builder(this)
                        .setMessage(message)
                        .setGifResource(R.mipmap.ic_alert)   //Pass your Gif here
                        .isCancellable(false)
                        .OnPositiveClicked(new FancyGifDialogListener() {
                            @Override
                            public void OnClick() {

                            }
                        })
                        .build();
            } else {

                // update shipping address
                if (!isPickupFromStore) {
                    // Delivery orders get the shipping address next, and that response ends the
                    // flow; pickup orders log analytics and record a transaction instead.
                    updateShippingAddress(jsonObject.optJSONObject("order").optLong("id"));
                } else {


                    /*
                     * Tracking Purchased Event
                     */

                    List<ShoppingCart> item = ShoppingCartController.getInstance().getProducts();
                    // Each cart row gives one event to each analytics logger; a row whose product
                    // JSON does not parse is skipped for both.
                    for (ShoppingCart row : item) {
                        try {
                            JSONObject productObject = new JSONObject(row.getProductObject());

                            // log purchased event
                            logPurchasedEvent(row.getQty(), productObject.optString("product_type"), "" + row.getId(), row.getCurrency(), row.getUnitPrice());


                            // Track with google analytics
                            logPurchasedEventGoogle(row.getQty(), productObject.optString("product_type"), "" + row.getId(), row.getCurrency(), row.getUnitPrice());


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // create order transaction
                    JSONObject order = jsonObject.optJSONObject("order");
                    // The transaction uses the id, currency and total_price from the created
                    // order, not the totals computed on this screen.
                    createOrderTransactionToShopify(order.optString("id"), order.optString("currency"), order.optString("total_price"));

                }


            }
        } else if (REQUEST_CODE_ADD_SHIPPING_ADDRESS == request_code) {


            // The cart is cleared only once the last step succeeds, so a failure earlier in the
            // chain keeps the items; the dialog shows the total currently displayed.
            ShoppingCartController.getInstance().deleteAllObject();

            hideProgress();
            SuccessPurchaseDialog successPurchaseDialog = new SuccessPurchaseDialog(ReviewPaymentPurchaseActivity.this, tvTotal.getText().toString());
            successPurchaseDialog.setLayout(R.layout.success_purchase_layout);
            successPurchaseDialog.show();
        } else if (REQUEST_CODE_ORDER_TRANSACTION == request_code) {
            // Same ending as the shipping-address step, reached on the pickup path.
            ShoppingCartController.getInstance().deleteAllObject();

            hideProgress();
            SuccessPurchaseDialog successPurchaseDialog = new SuccessPurchaseDialog(ReviewPaymentPurchaseActivity.this, tvTotal.getText().toString());
            successPurchaseDialog.setLayout(R.layout.success_purchase_layout);
            successPurchaseDialog.show();
        }


        // The shop record replaces storeOrDeliveryInfo, VAT is derived from its "vat" percentage,
        // and only then is card detail requested.
        if (request_code == GET_SHOP_INFO && jsonObject.opt("data") instanceof JSONObject) {

            try {
                storeOrDeliveryInfo = new JSONObject(jsonObject.optString("data"));
                adapter.setStoreInfo(storeOrDeliveryInfo);
                // With vat 10 and a subtotal of 250, getVat returns 25.0 and the label reads
                // "25.0".
                tvVat.setText(String.valueOf(getVat(storeOrDeliveryInfo.optInt("vat"))));

                adapter.notifyDataSetChanged();

                // Card detail is requested only after tvVat is set, because the GET_CARD_DETAIL
                // branch parses that label text as a number.
                getCardMemberInfo();
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        if (request_code == GET_CARD_DETAIL && jsonObject.opt("data") instanceof JSONObject) {

            try {
                // The "data" object is parsed again from its string form into cardData.
                cardData = new JSONObject(jsonObject.optString("data"));

                // check if we apply discount from membership card.
                boolean isAllowDiscount = cardData.optBoolean("allow_discount");
                if (isAllowDiscount) {

                    // get discount percentage.
                    discountFromCard = Float.valueOf(cardData.optInt("discount"));
                    lblDiscountFromCard.setText(getString(R.string.discount_from_card) + " (" + cardData.optInt("discount") + "%) ");

                    // get min purchase amount
                    float minPurchase = cardData.optLong("min_price");

                    // get max purchase amount
                    float maxPurchase = cardData.optLong("max_price");

                    // subTotal plus vat, checked against the card's purchase range
                    double finalAmount = adapter.getSubTotal() + Float.valueOf(tvVat.getText().toString());

                    // A max_price of 0 means no upper bound. With subtotal 250 and VAT 25 the
                    // amount is 275; with min 100 and max 0 it qualifies, and a 10% card gives 25,
                    // because getDiscountFromCard uses the subtotal alone.
                    if ((finalAmount >= minPurchase) && (maxPurchase == 0 || finalAmount <= maxPurchase)) {
                        amountDiscountFromCard = getDiscountFromCard();
                        tvDiscountFromCard.setText("- " + BaseControlHelper.getInstance().formatCurrency(amountDiscountFromCard));
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /*
     * get Vat
     */
    public double getVat(int vat) {

        // Float.valueOf forces fractional division: vat 10 on a subtotal of 250 gives 10 / 100 *
        // 250 = 25.0; the parameter shadows the vat field.
        return Float.valueOf(vat) / 100 * adapter.getSubTotal();
    }


    /*
     * get Discount from card
     */
    public double getDiscountFromCard() {
        // With discountFromCard at its default 0 this returns 0; with 10 on a subtotal of 250 it
        // returns 25.
        return (adapter.getSubTotal() * discountFromCard) / 100;
    }


    /*
     * get final total after apply discount from card
     *
     * @return double
     */
    public double getFinalTotal() {
        // Subtracts the card discount from the adapter's own total rather than from the subtotal.
        return adapter.getTotal() - getDiscountFromCard();
    }


    /**
     * Builds {"order": {...}} from the cart, the customer id, the discount object, the note and,
     * for pickup, the store as billing address, then posts it; the reply arrives as
     * REQUEST_CODE_ORDER_TO_SHOPIFY.
     */
    void orderProductToShopify() {

        JSONArray lineItems = new JSONArray();
        try {

            List<ShoppingCart> items = ShoppingCartController.getInstance().getProducts();
            for (ShoppingCart row : items) {


                JSONObject objectLineItem = new JSONObject();
                // The cart row's getId is sent as the variant id; getCartItems uses getProductId
                // instead.
                objectLineItem.put("variant_id", row.getId());
                objectLineItem.put("quantity", row.getQty());
                objectLineItem.put("price", row.getUnitPrice());


                lineItems.put(objectLineItem); // collect line items


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject customer = new JSONObject();
        try {
            // If the stored id is missing or not a number, the exception is swallowed and an empty
            // customer object is still sent.
            customer.put("id", Long.valueOf(userData.getValue("customer_shopify_id")));
        } catch (Exception e) {
        }


        JSONArray discountCodes = new JSONArray();
        try {
            if (discountObject != null && discountObject.length() > 0) {
                // The whole discount object is sent as the single discount_codes entry.
                discountCodes.put(discountObject);
            }
        } catch (Exception e) {
        }


        JSONObject order = new JSONObject();

        // Each field is added in its own try, so a failure on one does not stop the others from
        // being added.
        try {
            order.put("line_items", lineItems);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            order.put("customer", customer);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            order.put("financial_status", "pending");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            order.put("discount_codes", discountCodes);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // org.json drops the key when the value is null, so a missing note omits "note"
            // entirely.
            order.put("note", note);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            order.put("tags", "mobile,android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            order.put("inventory_behaviour", "decrement_ignoring_policy");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (isPickupFromStore) {
                // Overwrites the store's address2 with "latitude, longitude" text, for example
                // "1.5, 2.25", or "NaN, NaN" when the coordinates are missing; this changes the
                // shared storeOrDeliveryInfo object.
                storeOrDeliveryInfo.put("address2", storeOrDeliveryInfo.optDouble("latitude") + ", " + storeOrDeliveryInfo.optDouble("longitude"));
                order.put("billing_address", storeOrDeliveryInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Prepare body
        JSONObject body = new JSONObject();
        try {
            body.put("order", order);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The progress indicator stays up until a success branch hides it.
        showProgress();
        makeApiCallShopifyPost(REQUEST_CODE_ORDER_TO_SHOPIFY, Request.Method.POST, "orders.json", body);


    }


    /**
     * Records a pending cash-on-delivery sale against the created order; amount is passed on as
     * the same string the order response gave.
     */
    private void createOrderTransactionToShopify(String _order_id, String _currency, String _amount) {

        JSONObject body = new JSONObject();
        JSONObject transaction = new JSONObject();
        try {

            transaction.put("source", "external");
            transaction.put("currency", _currency);
            transaction.put("amount", _amount);
            transaction.put("gateway", "Cash on Delivery (COD)");
            transaction.put("status", "pending");
            transaction.put("kind", "sale");
            body.put("transaction", transaction);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply returns as REQUEST_CODE_ORDER_TRANSACTION, which clears the cart and shows the
        // success dialog.
        makeApiCallShopifyPostBody(REQUEST_CODE_ORDER_TRANSACTION, "orders/" + _order_id + "/transactions.json", body);
    }


    /**
     * Sends the success flag as 1 or 0 under the logger's "fb_success" key.
     */
    public void logAddedPaymentInfoEvent(boolean isPaymentSuccess) {
        Bundle params = new Bundle();
        params.putInt("fb_success", isPaymentSuccess ? 1 : 0);
        KlassyWatchesApplication.logger.logEvent("fb_mobile_add_payment_info", params);
    }

    /**
     * Same event for Firebase Analytics, with the flag under "success".
     */
    public void logAddedPaymentInfoEventGoogle(boolean isPaymentSuccess) {
        Bundle params = new Bundle();
        params.putInt("success", isPaymentSuccess ? 1 : 0);
        KlassyWatchesApplication.mFirebaseAnalytics.logEvent("add_payment_info", params);
    }

    /**
     * Currency.getInstance throws for a null or unknown ISO 4217 code, and the caller catches only
     * JSONException, so each cart row's currency must be a valid code.
     */
    public void logPurchasedEvent(int numberOfItems, String type, String productID, String currency, double price) {
        Bundle params = new Bundle();
        params.putInt("fb_num_items", numberOfItems);
        params.putString("fb_content_type", type);
        params.putString("fb_content_id", productID);
        params.putString("fb_currency", currency);
        KlassyWatchesApplication.logger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance(currency), params);
    }

    /**
     * Unlike the logger version, the price goes into the bundle itself.
     */
    public void logPurchasedEventGoogle(int numberOfItems, String type, String productID, String currency, double price) {
        Bundle params = new Bundle();
        params.putInt("num_items", numberOfItems);
        params.putString("content_type", type);
        params.putString("item_id", productID);
        params.putString("currency", currency);
        params.putDouble("price", price);
        KlassyWatchesApplication.mFirebaseAnalytics.logEvent("ecommerce_purchase", params);
    }


    /**
     * Sends only the order id and shipping_address with a PUT to orders/{id}.json; the reply
     * returns as REQUEST_CODE_ADD_SHIPPING_ADDRESS.
     */
    public void updateShippingAddress(long orderId) {


        JSONObject order = new JSONObject();

        try {
            order.put("id", orderId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            // isPickupFromStore (true) = no shipping address because Pickup in Store
            if (!isPickupFromStore) {
                // For pickup the method returns before any request, so no shipping-address
                // callback follows.
                order.put("shipping_address", storeOrDeliveryInfo);
            } else {
                return;
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


        JSONObject body = new JSONObject();
        try {
            body.put("order", order);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        makeApiCallShopifyPost(REQUEST_CODE_ADD_SHIPPING_ADDRESS, Request.Method.PUT, "orders/" + orderId + ".json", body);

    }

    /**
     * Starts from fixed default coordinates; pickup reads the store's latitude and longitude,
     * while delivery parses address2 as "latitude, longitude".
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        double latitude = 11.5564;
        double longitude = 104.9282;
        try {

            if (isPickupFromStore) {

                latitude = storeOrDeliveryInfo.optDouble("latitude");
                longitude = storeOrDeliveryInfo.optDouble("longitude");
            } else {
                String strDeleveryAddress = storeOrDeliveryInfo.optString("address2");


                String[] strings = strDeleveryAddress.split(",");


                // "1.5, 2.25" splits into 1.5 and 2.25; text without a comma throws
                // ArrayIndexOutOfBoundsException and non-numeric text throws
                // NumberFormatException, and a null storeOrDeliveryInfo throws too, all caught
                // below.
                latitude = Double.valueOf(strings[0].trim());
                longitude = Double.valueOf(strings[1].trim());
            }


        } catch (Exception e) {
            // Resetting only latitude is enough: every throwing step comes before longitude is
            // assigned, so longitude still holds its default.
            latitude = 11.5564;
        }


        LatLng MyLocation = new LatLng(latitude, longitude);


        googleMap.addMarker(new MarkerOptions().position(MyLocation)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.ic_maker_color_fill)));

        // Centers the camera on the marker at zoom 15.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(MyLocation, 15.0f));


    }

    /*
     * Get amount info that use on order purchase order
     *
     */
    public JSONObject getAmountInfo() {

        // sub_total is the adapter subtotal, total subtracts totalDiscountValue from it, and
        // total_tax is the vat field's percentage of the subtotal, reported but not added into
        // total; subtotal 200, discount 20 and vat 10 give total 180 and tax 20.
        JSONObject amountInfo = new JSONObject();

        try {


            double subTotal = adapter.getSubTotal();
            // The double cast avoids integer division: vat 5 gives 0.05, where int division would
            // give 0.
            double totalTax = ((double) vat / 100) * subTotal;


            amountInfo.put("sub_total"
                    , subTotal);

            amountInfo.put("total"
                    , (adapter.getSubTotal() - totalDiscountValue));

            amountInfo.put("total_tax"
                    , totalTax);

            amountInfo.put("total_discount"
                    , totalDiscountValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return amountInfo;
    }

    /**
     * Turns each adapter source row into a JSON item with count, product_id and unit_price as
     * strings; a row that fails to build is skipped.
     */
    public JSONArray getCartItems() {

        JSONArray cartItems = new JSONArray();
        for (ShoppingCart shoppingCart : adapter.getSource()) {

            try {
                JSONObject item = new JSONObject();
                item.put("count", "" + shoppingCart.getQty());
                item.put("currency", shoppingCart.getCurrency());
                item.put("image", shoppingCart.getImage());
                item.put("name", shoppingCart.getName());
                item.put("product_id", "" + shoppingCart.getProductId());
                item.put("unit_price", "" + shoppingCart.getUnitPrice());
                cartItems.put(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return cartItems;
    }
}
