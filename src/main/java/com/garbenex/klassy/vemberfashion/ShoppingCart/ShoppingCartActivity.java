/*
 * Shows the shopping cart as a single-column list backed by ShoppingCartController, with price
 * totals and a checkout button. Each user action (deleting a row, moving a row to the wish list,
 * or changing quantity through the adapter) first changes the stored cart, then refreshes the
 * adapter and title. It finally calls setUpTotalPrice, which recomputes the totals from the
 * adapter and broadcasts that the cart count changed. Checkout opens a bottom sheet only when the
 * cart holds at least one product.
 */
package com.garbenex.klassy.vemberfashion.ShoppingCart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.garbenex.klassy.vemberfashion.Adapter.ShoppingCartAdapter;
import com.garbenex.klassy.vemberfashion.BaseActivity;
import com.garbenex.klassy.vemberfashion.CustomDialog.BottomSheetDialogActivity;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.Controller.ShoppingCartController;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.Controller.WishListController;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.ShoppingCart;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.WishList;
import com.garbenex.klassy.vemberfashion.Fragement.WishListFragment;
import com.garbenex.klassy.vemberfashion.Helper.BaseControlHelper;
import com.garbenex.klassy.vemberfashion.Helper.CallBackClass.ListItemClickListener;
import com.garbenex.klassy.vemberfashion.R;
import com.shashank.sony.fancygifdialoglib.FancyGifDialog;
import com.shashank.sony.fancygifdialoglib.FancyGifDialogListener;

import net.alexandroid.utils.toaster.Toaster;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartActivity extends BaseActivity {
    private LinearLayout containerPriceInShoppingCart,containerBtnCheckOut;
    private ShoppingCartAdapter adapter;
    /**
     * Handed to the adapter in onCreate; the activity does not read it anywhere else.
     */
    private final int numberOfFixPosition = 1;
    private PrimaryTextView subTotal,total,shipping;
    /**
     * Action of the broadcast that setUpTotalPrice sends after each recalculation, so receivers
     * registered for it learn that the cart changed.
     */
    public static String ACTION_BROAD_CAST_UP_DATE_COUNT_ITEM_IN_CART = "ACTION_BROAD_CAST_UP_DATE_COUNT_ITEM_IN_CART";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableBackControl();
        setTitleText(getString(R.string.your_cart));
        enableButtonCheckOut();
        disableRefreshControl();
        // Shows the price summary and checkout containers and hides the menu icon on the shared
        // base layout.
        containerPriceInShoppingCart = findViewById(R.id.containerPriceInShoppingCart);
        containerPriceInShoppingCart.setVisibility(View.VISIBLE);
        containerBtnCheckOut = findViewById(R.id.containerBtnCheckOut);
        containerBtnCheckOut.setVisibility(View.VISIBLE);
        findViewById(R.id.containerIcMenu).setVisibility(View.GONE);

        subTotal = findViewById(R.id.subTotal);
        total = findViewById(R.id.total);
        shipping = findViewById(R.id.shipping);
        adapter = new ShoppingCartAdapter(ShoppingCartActivity.this);
        adapter.setNumberOfFixPosition(numberOfFixPosition);
        // The item count comes from the same controller list that becomes the adapter's source on
        // the next line.
        adapter.setItemCount(ShoppingCartController.getInstance().getProducts().size());
        adapter.setSource(ShoppingCartController.getInstance().getProducts());
        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(),1);
        getListView().setLayoutManager(manager);
        getListView().setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Fills the totals once at startup from the freshly loaded adapter.
        setUpTotalPrice();
        btnAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty cart shows a one-button alert and returns, so the checkout sheet is
                // never opened with nothing to buy.
                if (ShoppingCartController.getInstance().getAllProductsShoppingCartCount() == 0){
                    new FancyGifDialog.Builder(ShoppingCartActivity.this)
                            .setMessage(getString(R.string.no_item_selected))
                            .setPositiveBtnText(getString(R.string.ok))
                            .setGifResource(R.mipmap.ic_alert)
                            .OnPositiveClicked(new FancyGifDialogListener() {
                                @Override
                                public void OnClick() {

                                }
                            })
                            .build();
                    return;
                }
                BottomSheetDialogActivity bottomSheetDialogActivity = new BottomSheetDialogActivity(ShoppingCartActivity.this);
                bottomSheetDialogActivity.show(getSupportFragmentManager(), bottomSheetDialogActivity.getTag());
            }
        });
        adapter.setItemMoveToWishListListener(new ListItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                final ShoppingCart shoppingCartsVariant = adapter.getItem(position);
                // If the product is already in the wish list, the tap does nothing: no dialog
                // appears and the cart is left unchanged.
                if (BaseControlHelper.getInstance().isProductInWishList(shoppingCartsVariant.getProductId())){
                    return;
                }
                new FancyGifDialog.Builder(ShoppingCartActivity.this)
                        .setMessage(getResources().getString(R.string.are_you_sure_you_want_to_remove_this_item_to_wish_list))
                        .setGifResource(R.mipmap.ic_alert)
                        .OnNegativeClicked(new FancyGifDialogListener() {
                            @Override
                            public void OnClick() {

                            }
                        }).OnPositiveClicked(new FancyGifDialogListener() {
                    @Override
                    public void OnClick() {
                        try {
                            // The stored product JSON supplies the product id and currency for the
                            // wish-list entry. The row id, unit price, image and raw JSON are
                            // copied from the cart row.
                            JSONObject productObject = new JSONObject(shoppingCartsVariant.getProductObject());
                            WishList wishList = new WishList();
                            wishList.setId(shoppingCartsVariant.getId());
                            wishList.setProductId(productObject.optLong("id"));
                            wishList.setUnitPrice(shoppingCartsVariant.getUnitPrice());
                            wishList.setWishObject(shoppingCartsVariant.getProductObject());
                            wishList.setCurrency(productObject.optString("currency"));
                            wishList.setImage(shoppingCartsVariant.getImage());
                            WishListController.getInstance().addNewProductWishList(wishList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Deletes by product id, so every cart row for that product is removed,
                        // not just the tapped one. The source is then reloaded from the controller
                        // rather than removed by position.
                        ShoppingCartController.getInstance().deleteByProductId(shoppingCartsVariant.getProductId());
                        adapter.setSource(ShoppingCartController.getInstance().getProducts());
                        adapter.notifyDataSetChanged();
                        //// Update count item in cart
                        setTitleText(getString(R.string.your_cart));
                        //////// Update UI wish list Fragment
                        Intent intent = new Intent(WishListFragment.class.getSimpleName());
                        // The intent action is WishListFragment's simple class name and is sent
                        // through the local manager, so only in-process receivers registered for
                        // that action refresh.
                        LocalBroadcastManager.getInstance(ShoppingCartActivity.this).sendBroadcast(intent);

                        setUpTotalPrice();
                        Toaster.showToastImage(ShoppingCartActivity.this,getString(R.string.moved_to_wish_list),R.drawable.ic_star_black);
                    }
                }).build();
            }
        });
        adapter.setItemDeleteListener(new ListItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                new FancyGifDialog.Builder(ShoppingCartActivity.this)
                        .setGifResource(R.mipmap.ic_cart_remove)
                        .setMessage(getString(R.string.are_you_sure_you_want_to_remove_this_item))
                        .OnNegativeClicked(new FancyGifDialogListener() {
                            @Override
                            public void OnClick() {

                            }
                        }).OnPositiveClicked(new FancyGifDialogListener() {
                    @Override
                    public void OnClick() {

                        // Deletes a single row by its own id and removes only that position from
                        // the adapter, unlike the move path, which reloads the whole list.
                        ShoppingCart shoppingCart = adapter.getItem(position);
                        ShoppingCartController.getInstance().deleteById(shoppingCart.getId());
                        adapter.removeItem(position);
                        setTitleText(getString(R.string.your_cart));
                        setUpTotalPrice();
                        Toaster.showToastImage(ShoppingCartActivity.this,getString(R.string.removed_from_cart),R.mipmap.ic_cart_remove);
                    }
                }).build();
            }
        });
        // Quantity changes happen inside the adapter; this callback only refreshes the title and
        // the totals.
        adapter.setOnClickAddQty(new ShoppingCartAdapter.ClickAddQty() {
            @Override
            public void onClickAddQty() {
                setTitleText(getString(R.string.your_cart));
                setUpTotalPrice();
            }
        });

    }

    /**
     * Subtotal and total both show adapter.getTotalPrice(), so they always match. The third field
     * shows the discount label with a fixed 0.0 formatted as currency. The update-count action
     * then goes out through the system-wide sendBroadcast, unlike the local broadcast used for the
     * wish list.
     */
    public void setUpTotalPrice() {
                subTotal.setText(getString(R.string.sub_total) + " " + BaseControlHelper.getInstance().formatCurrency(adapter.getTotalPrice()));
                total.setText(getString(R.string.total) + " " + BaseControlHelper.getInstance().formatCurrency(adapter.getTotalPrice()));
                shipping.setText(getString(R.string.discount) + " " + BaseControlHelper.getInstance().formatCurrency(0.0));
                sendBroadcast(new Intent(ACTION_BROAD_CAST_UP_DATE_COUNT_ITEM_IN_CART));
    }

    private String viewItemShoppingCartCount(){
        return String.valueOf(ShoppingCartController.getInstance().getAllProductsShoppingCartCount() == 0 ? "" :ShoppingCartController.getInstance().getAllProductsShoppingCartCount() );
    }
}
