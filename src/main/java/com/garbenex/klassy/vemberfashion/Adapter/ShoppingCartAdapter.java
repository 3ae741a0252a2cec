/*
 * Backs the shopping cart list: one row per ShoppingCart in data, then mNumberOfFixPosition extra
 * rows, of which the one at index data.size() shows the shop contact buttons. Binding a cart row
 * parses its product JSON for the title, shows the quantity and line price, and wires plus and
 * minus buttons that keep the quantity within 1 to 8 through ShoppingCartController. After each
 * change it calls the ClickAddQty callback so the screen can recompute totals. Delete and
 * move-to-wish-list taps go to ListItemClickListener callbacks with the row position.
 * getTotalPrice also records a currency in the public currency field.
 */
package com.garbenex.klassy.vemberfashion.Adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.Controller.ShoppingCartController;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.ShoppingCart;
import com.garbenex.klassy.vemberfashion.Helper.BaseControlHelper;
import com.garbenex.klassy.vemberfashion.Helper.CallBackClass.ListItemClickListener;
import com.garbenex.klassy.vemberfashion.Helper.ImagePlaceHolder;
import com.garbenex.klassy.vemberfashion.R;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;
import com.garbenex.klassy.vemberfashion.ShoppingCart.ShoppingCartActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Cart rows shown at positions 0 to size-1; setSource replaces the whole reference.
     */
    private ArrayList<ShoppingCart> data;
    /**
     * Only read by getTotalQuantity, which sums quantities over its getAllItems() result.
     */
    private ShoppingCart pro;
    private final String TAG = ShoppingCartAdapter.class.getSimpleName();
    /**
     * Written by getTotalPrice with the currency of the last product it iterates; stays empty
     * while that loop has seen no product.
     */
    public String currency = "";
    /**
     * View type ids compared in getItemViewType, onCreateViewHolder and onBindViewHolder;
     * getItemViewType only ever returns the first two.
     */
    private int sectionItemShoppingCart = 0;
    private int sectionDeliveryInfo = 1;
    private int sectionEmptyShoppingCart = 2;
    private ShoppingCartActivity mActivity;
    private int itemCount = 0; // total number of available items
    private final String ACTION_ALERT_DIALOG_DELETE_IN_SHOPPING_CART = "ACTION_ALERT_DIALOG_DELETE_IN_SHOPPING_CART";
    private final String ACTION_ALERT_DIALOG_REMOVE_TO_WISH_LIST = "ACTION_ALERT_DIALOG_REMOVE_TO_WISH_LIST";
    private ListItemClickListener mItemDeleteListener, mItemMoveToWishListListener;
    /**
     * Number of rows added after the cart items; getItemCount adds it to data.size(), and only the
     * first of them, at index data.size(), gets the delivery-info type.
     */
    private int mNumberOfFixPosition;
    private ClickAddQty mClickAddQty;

    /**
     * Swaps the list reference without notifying the RecyclerView, so the caller must refresh it
     * for the new rows to appear.
     */
    public void setSource(ArrayList<ShoppingCart> data){
        this.data = data;
    }

    public ShoppingCartAdapter(ShoppingCartActivity activity) {
        mActivity = activity;
        pro = new ShoppingCart();
        data = new ArrayList<>();
    }

    /**
     * Feeds the count shown by viewShoppingCartItemHeader.
     */
    public void setItemCount (int totalCount){
        this.itemCount = totalCount;
    }

    public void setNumberOfFixPosition(int numberOfFixPosition){
        this.mNumberOfFixPosition = numberOfFixPosition;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The type comes from getItemViewType, which yields only these two values.
        if(viewType == sectionItemShoppingCart) {
            View productView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_cart_product_view_item_layout, parent, false);
            return new ShoppingCartItemViewHolder(productView);
        }
        else if(viewType == sectionDeliveryInfo) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.delivery_info, parent, false);
            return new DeliveryInfoViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Recomputed from the position rather than taken from the holder; positions after
        // data.size() + 1 also get the item type, and for them data.get throws and the outer catch
        // hides the row.
        int viewType = getItemViewType(position);
        if(viewType == sectionItemShoppingCart) {
            try {
                final ShoppingCartItemViewHolder iHolder = (ShoppingCartItemViewHolder) holder;
                // A recycled holder may have been hidden by the catch below.
                holder.itemView.setVisibility(View.VISIBLE);

                // Captured by the click listeners below, so each listener acts on this cart entry
                // object.
                final ShoppingCart p = data.get(position);
                try {
                    // getProductObject holds the product as JSON text; a parse failure skips every
                    // label and the quantity buttons, but the delete and wish-list listeners below
                    // are still set.
                    JSONObject jsonObjectProducts = new JSONObject(p.getProductObject());
                    // name
                    iHolder.productName.setText((jsonObjectProducts.optString("title")));
                    iHolder.productCode.setText(p.getSubTitle());
                    iHolder.tvQty.setText("QTY  " + p.getQty());
                    // price
                    iHolder.price.setText(BaseControlHelper.getInstance().formatCurrency(calculateItemPrice(p.getQty(), p.getUnitPrice()), p.getCurrency()));
                    // load image
                    String imgLink = p.getImage();
                    // A null or empty link shows the local placeholder without a Glide request;
                    // otherwise Glide loads the link with the shared default request options.
                    if (imgLink == null || imgLink.isEmpty()) {
                        iHolder.imageView.setImageResource(R.drawable.img_place_holder);
                    } else {
                        Glide.with(mActivity)
                                .setDefaultRequestOptions(ImagePlaceHolder.getInstance().getImgPlaceHolder())
                                .load(imgLink)
                                .into(iHolder.imageView);
                    }
                    //set Invenory quantity image View
                    int inventoryQuantity = jsonObjectProducts.optJSONArray("variants").optJSONObject(0).optInt("inventory_quantity");
                    // Each call first resets both buttons to black, so only the button from the
                    // last call can stay grey after binding: add at 8, minus otherwise.
                    iHolder.enableOrDisableQtyInput(iHolder.btnAddQty, p.getQty());
                    iHolder.enableOrDisableQtyInput(p.getQty() == 8 ? iHolder.btnAddQty : iHolder.btnMinusQty, p.getQty());
                    //end set inventory image view
                    iHolder.btnAddQty.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Upper limit: at 8 a tap does nothing, so this button never takes the
                            // quantity past 8.
                            if (p.getQty() == 8)
                                return;
                            // The controller writes the new quantity; the text and price below
                            // read p.getQty() again afterwards, so they show what is stored on p
                            // after the update.
                            ShoppingCartController.getInstance().updateQty(p.getQty() + 1, p);
                            iHolder.tvQty.setText("QTY  " + p.getQty());
                            // Refreshes only this row's price; the cart total is left to the
                            // ClickAddQty callback.
                            updateTextUnitPrice(iHolder.price, BaseControlHelper.getInstance().formatCurrency(calculateItemPrice(p.getQty(), p.getUnitPrice())));
                            if (mClickAddQty != null) {
                                mClickAddQty.onClickAddQty();
                            }
                            // v is btnAddQty, so reaching 8 (e.g. 7 to 8) greys the add button,
                            // while any other result resets both buttons to black.
                            iHolder.enableOrDisableQtyInput(v, p.getQty());
                        }
                    });
                    iHolder.btnMinusQty.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Lower limit: the quantity never drops below 1 through this button;
                            // taking the item out goes through the delete button.
                            if (p.getQty() == 1) {
                                return;
                            }
                            ShoppingCartController.getInstance().updateQty(p.getQty() - 1, p);
                            iHolder.tvQty.setText("QTY  " + p.getQty());
                            updateTextUnitPrice(iHolder.price, BaseControlHelper.getInstance().formatCurrency(calculateItemPrice(p.getQty(), p.getUnitPrice())));
                            if (mClickAddQty != null) {
                                mClickAddQty.onClickAddQty();
                            }
                            // Going from 2 to 1 greys the minus button; any other result leaves
                            // both black.
                            iHolder.enableOrDisableQtyInput(v, p.getQty());
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // position is the one captured at bind time; removeItem's range notification
                // rebinds the later rows so their listeners get the shifted positions.
                iHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps are ignored until setItemDeleteListener has been called.
                        if(mItemDeleteListener != null)
                            mItemDeleteListener.onItemClick(position);
                    }
                });

                iHolder.containerAddToWishList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mItemMoveToWishListListener != null)
                            mItemMoveToWishListListener.onItemClick(position);
                    }
                });

                // Set on every bind so a recycled holder never keeps another row's star or label.
                iHolder.icStar.setImageResource(R.mipmap.ic_start_unrated);
                iHolder.tvWishList.setText(mActivity.getString(R.string.move_to_wish_list));
            } catch(NullPointerException | IndexOutOfBoundsException e){
                holder.itemView.setVisibility(View.GONE);
            }
        } else if(viewType == sectionDeliveryInfo){
            // The delivery row's buttons are wired once in DeliveryInfoViewHolder, so nothing is
            // bound here.
            Log.e(TAG, "onBindViewHolder: " );
        }
    }

    @Override
    public int getItemCount() {
        // E.g. 3 cart items and 1 fixed position give 4 rows: items at 0 to 2, delivery info at 3.
        return data.size() + mNumberOfFixPosition;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the row right after the last cart item is the delivery row; with an empty cart that
        // is position 0.
        if(position == data.size())
            return sectionDeliveryInfo;
        else
            return sectionItemShoppingCart;
    }

    /**
     * Get single {@link ShoppingCart} item in current {@link ShoppingCartAdapter}.
     * @return Single {@link ShoppingCart} item at the given position.
     */
    public ShoppingCart getItem(int pos) {
        return data.get(pos);
    }

    /**
     * Remove current item in {@link ShoppingCartAdapter} with position from
     * {@link RecyclerView}.
     * @param removePosition Position to be remove from shopping cart items.
     */
    public void removeItem(int removePosition) {
        // Removes from the same list the adapter shows; throws IndexOutOfBoundsException if
        // removePosition is not a cart index.
        data.remove(removePosition);
        notifyItemRemoved(removePosition);
        // Rebinds every row from removePosition to the end so click listeners capture their new
        // positions; e.g. removing index 1 of 4 items plus 1 fixed row leaves 4 rows and refreshes
        // positions 1 to 3.
        notifyItemRangeChanged(removePosition, getItemCount() - removePosition);
    }

    /**
     * To view product item header
     * @return {@link String} product view header
     */
    private String viewShoppingCartItemHeader(){
        // itemCount 1 gives the singular label with "(1)", 5 gives the plural label with "(5)",
        // and 0 or less gives the singular label with no count.
        String txtItemHeader = "";
        if (itemCount > 0){
            if (itemCount == 1)
                txtItemHeader = mActivity.getString(R.string.select_all_available_item) + "(" + itemCount + ")";
            else
                txtItemHeader = mActivity.getString(R.string.select_all_available_items) + "(" + itemCount + ")";
        }
        else {
            txtItemHeader = mActivity.getString(R.string.select_all_available_item);
        }
        return txtItemHeader;
    }

    /**
     * Assign call back to {@link RecyclerView} item for delete product item.
     * @param listener Relayer for call back
     */
    public void setItemDeleteListener(ListItemClickListener listener){
        mItemDeleteListener = listener;
    }

    /**
     * Assign call back to {@link RecyclerView} item for move product to wish list.
     * @param listener Relayer for call back
     */
    public void setItemMoveToWishListListener(ListItemClickListener listener){
        mItemMoveToWishListListener = listener;
    }

    /**
     * Assign text in {@link PrimaryTextView} in ViewHolder for viewing or update unit price.
     * @param view current view holder & {@link PrimaryTextView} for product price.
     * @param unitPrice new unit price for updating.
     */
    private void updateTextUnitPrice(PrimaryTextView view, String unitPrice){
        view.setText(unitPrice);
    }

    /**
     * To get total quantity of shopping cart page.
     * @return total quantity of shopping cart page.
     */
    public int getTotalQuantity(){
        int count = 0;
        // Sums over pro.getAllItems(), not over data, so the total follows that query rather than
        // the rows on screen.
        for (ShoppingCart cart : pro.getAllItems()){
            count += cart.getQty();
        }
        return count;
    }

    /**
     * Get total price of products in shopping page.
     * @return total price of all product in page.
     */
    public float getTotalPrice() {
        float sum = 0;
        // Reads products from ShoppingCartController rather than from data; an empty result
        // returns 0 and leaves currency unchanged.
        for (ShoppingCart cart : ShoppingCartController.getInstance().getProducts()){
            // The compound assignment narrows the double product to float, e.g. 2 x 9.99 adds
            // 19.98f.
            sum += cart.getUnitPrice() * cart.getQty();
            // Overwritten on each pass, so it ends as the last product's currency.
            this.currency = cart.getCurrency();
        }
        return sum;
    }

    /**
     * Prepare list of quantities from 1 up to the given quantity.
     * @param quantity a limit quantity for user select him product.
     */
    private String[] prepareQuantityByStock(int quantity){
        ArrayList<String> quantities = new ArrayList<>();
        // quantity 3 gives {"1","2","3"}; 0 or a negative value gives an empty array.
        for (int i = 1; i <= quantity; i++){
            quantities.add(String.valueOf(i));
        }

        return quantities.toArray(new String[quantities.size()]);
    }

    /**
     * When user clicked add or minus quantity in shopping cart per item. Assign call back be able
     * to update the new total price.
     * @param listener call back to update
     */
    public void setOnClickAddQty(ClickAddQty listener) {
        mClickAddQty = listener;
    }

    private double calculateItemPrice(int qty, double unitPrice){
        return qty * unitPrice;
    }

    /**
     * Called after the new quantity has been stored and the row's quantity and price text have
     * been updated.
     */
    public static interface ClickAddQty{
        public void onClickAddQty();
    }

    /**
     * Row at index data.size(); its listeners depend on no position, so they are set once when the
     * holder is created.
     */
    private class DeliveryInfoViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout containerIcPhone;
        RelativeLayout containerIcMessage;

        public DeliveryInfoViewHolder(View itemView) {
            super(itemView);
            containerIcPhone = itemView.findViewById(R.id.containerIcPhone);
            containerIcPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the number stored under "shop_phone" to the helper's phone-call
                    // permission check, with true and request code 200.
                    BaseControlHelper.getInstance(mActivity).checkPermissionPhoneCall(mActivity, true, 200, UserData.getInstance(mActivity).getValue("shop_phone"));
                }
            });

            containerIcMessage = itemView.findViewById(R.id.containerIcMessage);
            containerIcMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the stored "email" value, the stored "shop_email" prefixed with
                    // mailto:, and an empty string to the helper.
                    BaseControlHelper.getInstance(mActivity).sendEmail(UserData.getInstance(mActivity).getValue("email"), "mailto:" + UserData.getInstance(mActivity).getValue("shop_email"), "");
                }
            });
        }
    }

    /**
     * Holds the views of one cart row; imgAdd and imgMinus are the icons whose colour follows the
     * add and minus buttons' state.
     */
    public class ShoppingCartItemViewHolder extends RecyclerView.ViewHolder {
        // widgets
        ImageView imageView, imgAdd, imgMinus, icStar;
        PrimaryTextView productName;
        PrimaryTextView productCode;
        PrimaryTextView tvWishList;
        PrimaryTextView price;
        PrimaryTextView tvQty;
        LinearLayout containerQty, containerAddToWishList;
        RelativeLayout btnDelete, btnMinusQty, btnAddQty;

        public ShoppingCartItemViewHolder(@NonNull View productView) {
            super(productView);

            imageView = productView.findViewById(R.id.image);
            icStar = productView.findViewById(R.id.icStar);
            btnMinusQty = productView.findViewById(R.id.btnMinusQty);
            btnAddQty = productView.findViewById(R.id.btnAddQty);
            tvQty = productView.findViewById(R.id.tvQty);
            btnDelete = productView.findViewById(R.id.btnDelete);
            imgAdd = productView.findViewById(R.id.imgAdd);
            imgMinus = productView.findViewById(R.id.imgMinus);
            tvWishList = productView.findViewById(R.id.containerViewAll);
            productName = productView.findViewById(R.id.productName);
            productCode = productView.findViewById(R.id.productCode);
            price = productView.findViewById(R.id.price);
            containerAddToWishList = productView.findViewById(R.id.containerAddToWishList);
        }

        /**
         * Resets both quantity buttons to black, then shows the given button as disabled (grey)
         * when the quantity is at a limit (1 or 8).
         */
        public void enableOrDisableQtyInput(View view, int qty) {
            // Resetting first means one call leaves at most one button grey, so a button greyed
            // earlier turns black again as soon as the quantity moves off a limit.
            btnMinusQty.setBackgroundResource(R.drawable.border_color_black_none_radius);
            btnAddQty.setBackgroundResource(R.drawable.border_color_black_none_radius);
            imgMinus.setImageResource(R.drawable.ic_remove_black);
            imgAdd.setImageResource(R.drawable.ic_add_black);
            if (qty == 1 || qty == 8) {
                view.setBackgroundResource(R.drawable.border_color_grey_none_radius);
                // The icon is chosen by identity with btnMinusQty; any other view passed in greys
                // the add icon.
                if (view == btnMinusQty) {
                    imgMinus.setImageResource(R.drawable.ic_remove_grey);
                } else {
                    imgAdd.setImageResource(R.drawable.ic_add_grey);
                }
            }
        }
    }
}
