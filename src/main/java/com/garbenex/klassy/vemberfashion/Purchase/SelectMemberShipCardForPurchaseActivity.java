/*
 * Checkout screen that shows the cart summary, the delivery or pickup address, the member's card
 * and an optional discount, then hands these to the payment review screen. onCreate parses the
 * intent extras into dataDeliveryOrPickupInStore, binds the views and wires click handlers that
 * open the discount, card list, redeem and review screens. Results from the discount and card
 * screens return through onActivityResult, which updates discountCodeObj or cardData and refreshes
 * the price lines. setUpTotalPrice derives subtotal, discount and total from getTotalPrice, which
 * sums the shopping cart each time it is called.
 */
package com.garbenex.klassy.vemberfashion.Purchase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garbenex.klassy.vemberfashion.Adapter.ViewProductInShoppingCartAdapter;
import com.garbenex.klassy.vemberfashion.BaseActivity;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryButton;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryEditView;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.Controller.ShoppingCartController;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.ShoppingCart;
import com.garbenex.klassy.vemberfashion.Helper.BaseControlHelper;
import com.garbenex.klassy.vemberfashion.Helper.ImagePlaceHolder;
import com.garbenex.klassy.vemberfashion.MyCard.ListCardsActivity;
import com.garbenex.klassy.vemberfashion.MyCard.RedeemActivity;
import com.garbenex.klassy.vemberfashion.R;
import com.garbenex.klassy.vemberfashion.SplashScreenActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class SelectMemberShipCardForPurchaseActivity extends BaseActivity {

    private PrimaryTextView
            cardPoint,
            cardName,
            tvCardName,
            tvCardBalance,
            tvTitle,
            tvAddress,
            txtAddDiscount,
            tvPhone,
            tvTotalPurchaseItem,
            tvSubTotal,
            tvTotal,
            tvDiscount,
            viewDotForMoreProduct;

    /**
     * Read from the extra keyed "2"; it decides which address fields are shown and how the back
     * button behaves.
     */
    private Boolean isIntentFromPickUpStoreBrand = false;
    private LinearLayout containerSelectMemberCard, containerRedeem;
    private PrimaryEditView etNote;
    private RecyclerView listView;
    private PrimaryButton btnCheckOut;
    private ImageView ivSelectCard, ivCard, icAddDiscount, icMinusDiscount;
    /**
     * Set only after a card is picked in the card list screen; stays null until then.
     */
    private JSONObject cardData;
    /**
     * Taken from "card_type_id" of the picked card; the value 2 hides the redeem row.
     */
    private int cardType = 0;

    /**
     * These request codes let onActivityResult tell the discount result apart from the card
     * result.
     */
    private final int REQUEST_CODE_RESULT_SELECT_DISCOUNT_CODE = 300;
    private final int START_ACTIVITY_REQUEST_CARD = 100;

    /**
     * Static, so it is shared by every instance; an empty object means no discount, because
     * setUpTotalPrice only applies a discount when the object has entries.
     */
    private static JSONObject discountCodeObj;
    /**
     * Starts empty so the optString lookups below yield empty text when no extra is present or
     * parsing fails.
     */
    private JSONObject dataDeliveryOrPickupInStore = new JSONObject();

    /**
     * Sends the address data as a JSON string under "data" and the pickup flag under "2", the keys
     * onCreate reads back; CLEAR_TOP reuses an existing instance in the task.
     */
    public static void startActivity(Context context, JSONObject data, boolean isDataFromPickUpInStoreBrand) {
        Intent intent = new Intent(context, SelectMemberShipCardForPurchaseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("data", data.toString());
        intent.putExtra("2", isDataFromPickUpInStoreBrand);
        context.startActivity(intent);
    }

    /**
     * Launches with no extras, so the pickup flag is false and the delivery address and phone show
     * as empty text.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SelectMemberShipCardForPurchaseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_member_ship_card);

        cardPoint = (PrimaryTextView) this.findViewById(R.id.tvCardPoint);
        ivSelectCard = this.findViewById(R.id.ivSelectCard);
        cardName = this.findViewById(R.id.tvMemberCardName);

        // Must run after the three views above are bound, since setCard writes into them.
        setCard();

        setUpToolBar();
        setTitleText(getString(R.string.check_out));
        enableBackControl();
        disableRefreshControl();


        isIntentFromPickUpStoreBrand = getIntent().getBooleanExtra("2",false);
        try {
            // If both extras are present, "store_info" wins because it is parsed second; on a
            // parse error the value from the earlier step is kept.
            if(getIntent().hasExtra("data"))
                dataDeliveryOrPickupInStore = new JSONObject(getIntent().getStringExtra("data"));
            if(getIntent().hasExtra("store_info"))
                dataDeliveryOrPickupInStore = new JSONObject(getIntent().getStringExtra("store_info"));
        } catch (JSONException e){
            e.printStackTrace();
        }
        ivCard = (ImageView) findViewById(R.id.ivCard);
        tvCardName = (PrimaryTextView) findViewById(R.id.tvCardName);
        tvCardBalance = (PrimaryTextView) findViewById(R.id.tvCardBalance);

        tvTotalPurchaseItem = (PrimaryTextView) findViewById(R.id.tvTotalPurchaseItem);
        // Counts cart entries, not quantities; any count under 2, including 0, uses the singular
        // string, so 1 gives "1 item" and 3 gives "3 items".
        tvTotalPurchaseItem.setText(String.valueOf(ShoppingCartController.getInstance().getProducts().size()) + " " + (ShoppingCartController.getInstance().getProducts().size() < 2 ? getString(R.string.item) : getString(R.string.items)));

        tvSubTotal = (PrimaryTextView) findViewById(R.id.subTotal);
        tvTotal = (PrimaryTextView) findViewById(R.id.total);
        tvDiscount = (PrimaryTextView) findViewById(R.id.shipping);

        // Cleared on each creation so a discount left in the static field by an earlier instance
        // is not applied again.
        discountCodeObj = new JSONObject();
        txtAddDiscount = (PrimaryTextView) findViewById(R.id.txtAddDiscount);
        txtAddDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current cart subtotal to the discount screen; the chosen code comes
                // back under this request code.
                AddDiscountCodeActivity.startActivityForResult(SelectMemberShipCardForPurchaseActivity.this, REQUEST_CODE_RESULT_SELECT_DISCOUNT_CODE, Boolean.FALSE, getTotalPrice());
            }
        });

        icAddDiscount = (ImageView) findViewById(R.id.icAddDiscount);
        icMinusDiscount = (ImageView) findViewById(R.id.icMinusDiscount);
        icMinusDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replacing the object with an empty one is what removes the discount from the
                // totals.
                discountCodeObj = new JSONObject();
                txtAddDiscount.setTextColor(getResources().getColor(R.color.colorLightBlue));
                txtAddDiscount.setText(getString(R.string.add_discount));
                icAddDiscount.setVisibility(View.VISIBLE);
                icMinusDiscount.setVisibility(View.GONE);
                setUpTotalPrice();
            }
        });

        // Runs only after the subtotal, total and discount views are bound; at this point no
        // discount exists, so discount shows zero and total equals subtotal.
        setUpTotalPrice();
        tvTitle = (PrimaryTextView) findViewById(R.id.tvTitleSubCollection);
        tvAddress = (PrimaryTextView) findViewById(R.id.tvAddress);
        tvPhone = (PrimaryTextView) findViewById(R.id.tvPhone);

        // The shop's address is a first fill only; the branch at the end of onCreate always
        // overwrites the address and phone.
        if(SplashScreenActivity.shopShopifyInfo != null) {
            final JSONObject shopInfo = SplashScreenActivity.shopShopifyInfo;
            tvAddress.setText(shopInfo.optString("address1") + ", " + shopInfo.optString("city") + ", " + shopInfo.optString("country_name"));
            tvPhone.setText(shopInfo.optString("phone"));
        }
        // A grid with one span and horizontal orientation gives a single row that scrolls
        // sideways.
        RecyclerView.LayoutManager layout = new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false);
        ViewProductInShoppingCartAdapter adapter = new ViewProductInShoppingCartAdapter();
        adapter.setItemCount(ShoppingCartController.getInstance().getProducts().size());
        adapter.setSource(ShoppingCartController.getInstance().getProducts());
        adapter.setActivity(SelectMemberShipCardForPurchaseActivity.this);

        viewDotForMoreProduct = (PrimaryTextView) findViewById(R.id.viewDotForMoreProduct);
        // The dots hint that the cart holds more products than the adapter's default display
        // count.
        if(adapter.getTotalProductShopping() > adapter.defaultProductShoppingCartCount)
            viewDotForMoreProduct.setVisibility(View.VISIBLE);

        listView = (RecyclerView) findViewById(R.id.listView);
        listView.setLayoutManager(layout);
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);

        containerRedeem = (LinearLayout) findViewById(R.id.containerRedeem);
        containerRedeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIntent(RedeemActivity.class);
                startIntent();
            }
        });

         etNote = (PrimaryEditView) findViewById(R.id.etNote);
         btnCheckOut = (PrimaryButton) findViewById(R.id.btnCheckOut);
         btnCheckOut.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 // Trimmed, so a blank note is passed on as an empty string.
                 String note = etNote.getText().toString().trim();
                 // Forwards the pickup flag, address data, current discount and note; totals are
                 // not passed.
                 ReviewPaymentPurchaseActivity.startActivity(SelectMemberShipCardForPurchaseActivity.this, isIntentFromPickUpStoreBrand, dataDeliveryOrPickupInStore, discountCodeObj, note);
             }
         });

         containerSelectMemberCard = (LinearLayout) findViewById(R.id.containerSelectMemberCard);
         containerSelectMemberCard.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 startActivityForResult(new Intent(SelectMemberShipCardForPurchaseActivity.this, ListCardsActivity.class), START_ACTIVITY_REQUEST_CARD);
             }
         });

         // Pickup data is expected to hold nested "area_id", "city_id" and "country_id" objects,
         // each with a "name".
         if(isIntentFromPickUpStoreBrand) {
             tvTitle.setText(getString(R.string.app_name));
             tvAddress.setText(dataDeliveryOrPickupInStore.optString("street") + ", " + dataDeliveryOrPickupInStore.optJSONObject("area_id").optString("name") + ", " +
                     dataDeliveryOrPickupInStore.optJSONObject("city_id").optString("name") + ", " + dataDeliveryOrPickupInStore.optJSONObject("country_id").optString("name"));
             tvPhone.setText(dataDeliveryOrPickupInStore.optString("phone"));
         }
         else {
             tvTitle.setText(getString(R.string.delivery_address));
             tvAddress.setText(dataDeliveryOrPickupInStore.optString("address1"));
             tvPhone.setText(dataDeliveryOrPickupInStore.optString("phone"));
         }
    }

    @Override
    public void onBackPressed() {
        // In the delivery flow, back returns to ShoppingDelivery with CLEAR_TOP and closes this
        // screen; the pickup flow uses the default back behaviour.
        if(!isIntentFromPickUpStoreBrand) {
            Intent intent = new Intent(this, ShoppingDelivery.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result is ignored for both request codes, leaving the current discount and
        // card unchanged.
        if(resultCode == RESULT_CANCELED) return;
        if(requestCode == REQUEST_CODE_RESULT_SELECT_DISCOUNT_CODE) {
            try {
                // If the returned string fails to parse, the previous discount is kept, and the
                // totals below are still refreshed.
                discountCodeObj = new JSONObject(data.getStringExtra("data"));
                if(discountCodeObj != null) {
                    txtAddDiscount.setText(discountCodeObj.optString("code"));
                    icAddDiscount.setVisibility(View.GONE);
                    icMinusDiscount.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setUpTotalPrice();
        }
        if(requestCode == START_ACTIVITY_REQUEST_CARD){
            try {
                final String cardDataStr = data.getStringExtra("data");
                cardData = new JSONObject(cardDataStr);
                // optString yields an empty string when there is no picture, so the image load is
                // skipped and ivCard keeps what it showed before.
                String cardImageStr = cardData.optString("picture");
                ImagePlaceHolder imagePlaceHolder = new ImagePlaceHolder();
                if(!cardImageStr.isEmpty()) {
                    Glide.with(this).setDefaultRequestOptions(imagePlaceHolder.getImgPlaceHolder()).load(cardImageStr).into(ivCard);
                }
                tvCardName.setText(cardData.optString("card_title"));
                // A missing or empty balance is shown as the "not available" string rather than
                // blank.
                tvCardBalance.setText(cardData.optString("card_balance").equals("") ? getString(R.string.na): cardData.optString("card_balance"));
                // Card type 2 cannot be redeemed
                cardType = cardData.optInt("card_type_id");
                if (cardType == 2){
                    containerRedeem.setVisibility(View.GONE);
                } else {
                    containerRedeem.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: subtotal 200 with type "percentage" and amount 10 gives discount 20 and total 180;
     * any other type subtracts the amount directly, so amount 15 gives total 185.
     */
    public void setUpTotalPrice() {
        double subTotalPrice = getTotalPrice();
        double discountPrice = 0.0;
        double totalPrice = subTotalPrice;

        if(discountCodeObj != null && discountCodeObj.length() > 0){
            discountPrice = discountCodeObj.optDouble("amount");

            if(discountCodeObj.optString("type").equals("percentage")){
                discountPrice = (discountPrice/100) * subTotalPrice;
            }
            totalPrice = totalPrice - discountPrice;
        }

        tvSubTotal.setText(getString(R.string.sub_total) + " " + BaseControlHelper.getInstance().formatCurrency(subTotalPrice));
        tvTotal.setText(getString(R.string.total) + " " + BaseControlHelper.getInstance().formatCurrency(totalPrice));
        // The minus sign appears only when the discount is positive; with no discount the line
        // reads the label, a space and the formatted zero.
        tvDiscount.setText(getString(R.string.discount) + (discountPrice > 0 ? " - " :" ") + BaseControlHelper.getInstance().formatCurrency(discountPrice));
    }

    /**
     * Sums unit price times quantity over the cart, narrowing to float after each step; an empty
     * cart returns 0. Example: two of 12.5 plus one of 30 gives 55.
     */
    public float getTotalPrice() {
        float totalPrice = 0;
        List<ShoppingCart> shoppingCartList = ShoppingCartController.getInstance().getProducts();
        for (ShoppingCart cart : shoppingCartList) {
            totalPrice = (float) (totalPrice + cart.getUnitPrice() * cart.getQty());
        }
        return totalPrice;
    }

    /**
     * Fills the card header from stored user data: a missing balance shows "0", a missing title
     * shows "No Title", and the placeholder image appears while the picture loads.
     */
    protected void setCard() {
        if(getUserData().getValue("card_balance") != null)
            cardPoint.setText(String.valueOf(getUserData().getValue("card_balance")));
        else
            cardPoint.setText("0");
        Glide.with(this)
                .load(getUserData().getValue("card_picture"))
                .apply(RequestOptions.placeholderOf(R.drawable.img_place_holder))
                .into(ivSelectCard);

        if(getUserData().getValue("card_title") != null)
            cardName.setText(getUserData().getValue("card_title"));
        else
            cardName.setText("No Title");
    }

}
