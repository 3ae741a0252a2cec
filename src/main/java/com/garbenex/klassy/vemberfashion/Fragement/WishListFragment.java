/*
 * Lists the wish list items stored by WishListController in a grid, and lets the user open, remove
 * or move each item to the shopping cart. The constructor attaches the adapter's listeners.
 * viewIsCreated loads every item and attaches the adapter. A local broadcast whose action is this
 * class's simple name triggers a reload. Removing and moving both delete the item by product id,
 * drop its row and report through callBack with mFragmentID so the host can update its count.
 */
package com.garbenex.klassy.vemberfashion.Fragement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.garbenex.klassy.vemberfashion.Adapter.WishListAdapter;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.Controller.ShoppingCartController;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.Controller.WishListController;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.ShoppingCart;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.WishList;
import com.garbenex.klassy.vemberfashion.Helper.CallBackClass.ListItemClickListener;
import com.garbenex.klassy.vemberfashion.Helper.GridSpacingItemDecoration;
import com.garbenex.klassy.vemberfashion.Products.ProductDetailActivity;
import com.garbenex.klassy.vemberfashion.R;
import com.shashank.sony.fancygifdialoglib.FancyGifDialog;
import com.shashank.sony.fancygifdialoglib.FancyGifDialogListener;

import net.alexandroid.utils.toaster.Toaster;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WishListFragment extends BaseFragment {
    /**
     * Action sent to the host through callBack when a reload comes from pull to refresh.
     */
    public static final String ACTION_REFRESH_DATA = "ACTION_IF_REFRESH_DATA";
    /**
     * Action sent to the host after an item is removed or moved to the cart.
     */
    public static final String ACTION_UP_DATE_WISH_LIST_COUNT = "ACTION_UP_DATE_WISH_LIST_COUNT";
    /**
     * Created with the field, so the constructor can attach listeners before any view exists.
     */
    private WishListAdapter adapter = new WishListAdapter();
    /**
     * Set by the host and passed back in every callBack, so the host knows which fragment
     * reported.
     */
    private int mFragmentID;

    public void setFragmentID(int fragmentID){
        mFragmentID = fragmentID;
    }

    @Override
    void viewIsCreated(View v) {
        super.viewIsCreated(v);
        enableRefreshControl();
        adapter.setContext(getActivity());
        setColorBackgroundToViewParent(getResources().getColor(R.color.group_table_color));
        // Same column counts as the spacing decoration below: three on tablets and two on phones.
        setGripSpanCountToTablet(3);
        setGridSpanCountToSmartPhone(2);
        getListView().addItemDecoration(new GridSpacingItemDecoration(getContext(), isTablet() ? 3 : 2, 8, true));
        // Fills the adapter's source before the adapter is attached to the list.
        getData();
        attachAdapter(adapter);
        // The filter action is the class simple name, "WishListFragment", so any local broadcast
        // with that action reloads the list. This registration is paired with the unregister in
        // onDestroy.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(notifyWishLisChanged, new IntentFilter(getClass().getSimpleName()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(notifyWishLisChanged);
    }

    /**
     * Reloads every stored item instead of patching the current list, so the broadcast receiver
     * can call it at any time. When the reload comes from pull to refresh, the host is told first.
     */
    @Override
    void getData() {
        super.getData();
        if(getIsWrapRefresh())callBack(mFragmentID, ACTION_REFRESH_DATA);
        adapter.setSource(WishListController.getInstance().getAllItems());
        adapter.notifyDataSetChanged();
        checkingIfNoData(adapter, getString(R.string.no_wish_list_for_listing));
        setRefreshingFalse();
    }

    /**
     * Wires the adapter callbacks. Delete asks for confirmation, a tap opens the product detail,
     * and move-to-cart asks for confirmation and then transfers the item.
     */
    public WishListFragment() {
        adapter.setItemClickListener(new WishListAdapter.ItemClickListener() {
            @Override
            public void onDeleteItem(final int position) {
                showConfirmDelete(adapter.getItem(position), position);
            }

            @Override
            public void onItemClick(final int position) {
                // Opens the detail screen after 300 ms, posted on the current thread's looper. The
                // item is read only when the delay ends, so the position must still be valid then.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getContext(), ProductDetailActivity.class);
                        intent.putExtra("data", adapter.getItem(position).getWishObject());
                        startActivity(intent);
                    }
                }, 300);
            }
        });

        adapter.setItemMoveToCardListener(new ListItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // Move-to-cart confirmation. Its negative handler does nothing.
                new FancyGifDialog.Builder(getActivity())
                        .setGifResource(R.mipmap.ic_alert)   //Pass your Gif here
                        .setMessage(getActivity().getString(R.string.are_you_sure_you_want_to_move_item_to_cart))          //GifDialog message
                        .OnPositiveClicked(new FancyGifDialogListener() {
                            @Override
                            public void OnClick() {
                                // The item is read before its row is removed, because the cart
                                // entry is built from it afterwards.
                                WishList wishList = adapter.getItem(position);
                                WishListController.getInstance().deleteWishListByProductID(wishList.getProductId());
                                adapter.removeItem(position);
                                adapter.notifyItemRemoved(position);
                                if (adapter.getItemCount() == 0) {
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // Rebinds rows from the removed position onward so they pick
                                    // up their shifted positions. When no rows remain, a full
                                    // refresh is used instead.
                                    adapter.notifyItemRangeChanged(position, adapter.getSource().size());
                                }

                                // add to my card
                                JSONObject productObject = null;
                                try {
                                    productObject = new JSONObject(wishList.getWishObject());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The stored wish object is the product JSON. Its variants array
                                // is searched for the variant whose id equals the wish item's id.
                                JSONArray jsonArray = productObject.optJSONArray("variants");
                                String subTitle = "";
                                double price = 0;
                                // If no variant matches, the cart entry keeps an empty subtitle
                                // and a price of 0.
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject item = jsonArray.optJSONObject(j);
                                    if (item.optLong("id") == wishList.getId()) {
                                        subTitle = item.optString("title");
                                        price = item.optDouble("price");
                                        break;
                                    }
                                }
                                // New cart line with quantity 1, the user's stored currency, and
                                // the full product JSON.
                                ShoppingCart cart = new ShoppingCart();
                                cart.setId(wishList.getId());
                                cart.setProductId(wishList.getProductId());
                                cart.setName(wishList.getName());
                                cart.setSubTitle(subTitle);
                                cart.setQty(1);
                                cart.setImage(wishList.getImage());
                                cart.setCurrency(getUserData().getValue("currency"));
                                cart.setUnitPrice(price);
                                cart.setProductObject(wishList.getWishObject());
                                ShoppingCartController.getInstance().addNewProduct(cart);
                                // Sends the same count-update action as a plain removal, because
                                // the item has left the wish list.
                                callBack(mFragmentID, ACTION_UP_DATE_WISH_LIST_COUNT);

                                checkingIfNoData(adapter, getString(R.string.no_wish_list_for_listing));
                                setRefreshingFalse();
                            }
                        })
                        .OnNegativeClicked(new FancyGifDialogListener() {
                            @Override
                            public void OnClick() {

                            }
                        })
                        .build();

            }

        });
    }

    /**
     * Removes the item after confirmation. Storage is deleted by the item's product id and the row
     * by position, so both arguments must refer to the same item.
     */
    private void showConfirmDelete(final WishList wishList, final int position) {
        new FancyGifDialog.Builder(getActivity())
                .setMessage(getResources().getString(R.string.are_you_sure_you_want_to_remove_this_item))          //GifDialog message
                .setGifResource(R.mipmap.ic_alert)   //Pass your Gif here
                .setPositiveBtnText(getString(R.string.ok))
                .setNegativeBtnText(getString(R.string.cancel))
                .OnPositiveClicked(new FancyGifDialogListener() {
                    @Override
                    public void OnClick() {
                        WishListController.getInstance().deleteWishListByProductID(wishList.getProductId());
                        adapter.removeItem(position);
                        adapter.notifyItemRemoved(position);
                        if (adapter.getItemCount() == 0) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.notifyItemRangeChanged(position, adapter.getSource().size());
                        }
                        callBack(mFragmentID, ACTION_UP_DATE_WISH_LIST_COUNT);
                        checkingIfNoData(adapter, getString(R.string.no_wish_list_for_listing));
                        setRefreshingFalse();
                        Toaster.showToastImage(getActivity(), getString(R.string.removed_from_wishlist), R.drawable.ic_star_off);
                    }
                })
                .OnNegativeClicked(new FancyGifDialogListener() {
                    @Override
                    public void OnClick() {

                    }
                })
                .build();
    }

    /**
     * Any broadcast matching the registered filter reloads the whole list from storage.
     */
    private BroadcastReceiver notifyWishLisChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getData();
        }
    };
}
