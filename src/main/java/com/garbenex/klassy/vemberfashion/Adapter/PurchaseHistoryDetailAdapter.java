/*
 * Lays out one order's detail as a RecyclerView of rows. Position 0 is a header with the order
 * name, status and tags. Position 1 is a column-title row showing the currency, then comes one row
 * per purchased item, and last a footer with tax, discount, total and an address section with a
 * map. getItemViewType maps positions to these four row types, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills each holder from the shared mOrder and
 * purchasedItems. setActivity must be called before item rows or the footer are created or bound,
 * because they read strings through mActivity and the footer holder finds the map fragment in it.
 * Once the map is ready, loadMapMarker places a marker from the address2 text of the shipping or
 * billing address.
 */
package com.garbenex.klassy.vemberfashion.Adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.Helper.BaseControlHelper;
import com.garbenex.klassy.vemberfashion.Helper.GPS.CustomMap;
import com.garbenex.klassy.vemberfashion.Helper.GPS.MapHelper;
import com.garbenex.klassy.vemberfashion.Helper.PurchasedHistoryHelper;
import com.garbenex.klassy.vemberfashion.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseHistoryDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Used for string resources in item and footer rows, for finding the map fragment, and for
     * permission checks in setUpMap.
     */
    private Activity mActivity;
    private ViewGroup viewParent;
    private JSONObject mOrder;
    private JSONArray purchasedItems;
    private PurchasedHistoryHelper purchasedHistoryHelper;
    /**
     * Returned by getItemCount only when purchasedItems is null, which the constructor and
     * setPurchasedItemSource both prevent.
     */
    private int mNumberOfFixPosition;
    /**
     * View type ids produced by getItemViewType and matched in onCreateViewHolder.
     */
    private final int sectionHeader = 0,
            sectionPurchasedItemTitleHeader = 1,
            sectionItemPurchased = 2,
            sectionFooter = 3;

    /**
     * Rows above the first item (header and column title); the item row at position p reads
     * purchasedItems[p - 2].
     */
    private final int headerRowCount = 2;

    public void setOrder(JSONObject mOrder) {
        this.mOrder = mOrder;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setNumberOfFixPosition(int mNumberOfFixPosition) {
        this.mNumberOfFixPosition = mNumberOfFixPosition;
    }

    /**
     * An order without an item array is kept as one with no items.
     */
    public void setPurchasedItemSource(JSONArray purchasedItems) {
        // Keeps length() calls in getItemCount and getItemViewType away from null.
        this.purchasedItems = purchasedItems == null ? new JSONArray() : purchasedItems;
    }

    /**
     * Starts with an empty order and item list, which gives three rows (header, title, footer)
     * until the sources are set; the footer binds nothing while the order is empty.
     */
    public PurchaseHistoryDetailAdapter() {
        mOrder = new JSONObject();
        purchasedItems = new JSONArray();
        purchasedHistoryHelper = new PurchasedHistoryHelper();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Kept so onBindViewHolder has a Context for Glide and the map touch listener can reach
        // the RecyclerView to stop it intercepting touches.
        this.viewParent = parent;
        if (viewType == sectionHeader) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.purchased_item_detail_header_layout, parent, false);
            viewHolder = new PurchaseItemHeaderViewHolder(view);
        }
        else if (viewType == sectionPurchasedItemTitleHeader) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_tilte_purchased_item_layout, parent, false);
            viewHolder = new PurchaseItemHeaderTitleViewHolder(view);
        }
        else if (viewType == sectionItemPurchased) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.purchased_item, parent, false);
            viewHolder = new PurchasedItemViewHolder(view);
        }
        else if (viewType == sectionFooter) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.purchased_item_detail_over_view, parent, false);
            viewHolder = new PurchasedItemOverViewViewHolder(view);
        }

        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PurchaseItemHeaderViewHolder) {
            // The header logo always shows the launcher icon, not order data.
            Glide.with(this.viewParent.getContext()).load(R.mipmap.ic_launcher).into(((PurchaseItemHeaderViewHolder)holder).imageView);
            ((PurchaseItemHeaderViewHolder)holder).tvReceiptNumber.setText(mOrder.optString("name"));
            // optString turns a JSON null into the text "null", so that text is tested; e.g.
            // "paid" with fulfillment "fulfilled" shows "paid, fulfilled", while a null
            // fulfillment shows just "paid".
            String fulfillement_status = mOrder.optString("fulfillment_status").equals("null") ? "" : ", "+ mOrder.optString("fulfillment_status");
            ((PurchaseItemHeaderViewHolder)holder).tvPurchaseStatus.setText( mOrder.optString("financial_status")+ fulfillement_status);
            ((PurchaseItemHeaderViewHolder)holder).tvPurchaseTagOrNote.setText(mOrder.optString("tags").equals("null") ? "" : mOrder.optString("tags"));
        }
        else if (holder instanceof PurchaseItemHeaderTitleViewHolder) {
            ((PurchaseItemHeaderTitleViewHolder)holder).tvCurrency.setText("(" + this.mOrder.optString("currency") + ")");
        }
        else if (holder instanceof PurchasedItemViewHolder) {
            // Item rows start after the two header rows, so position 2 reads item 0; with 3 items,
            // positions 2, 3 and 4 are items and 5 is the footer.
            JSONObject item = this.purchasedItems.optJSONObject(position - headerRowCount);
            ((PurchasedItemViewHolder)holder).tvProductName.setText(item.optString("title"));
            String variant = "";
            try {
                variant = item.optString("variant_title");
                variant = BaseControlHelper.getInstance().isStringNullOrEmpty(variant) ? "" : variant;
                // Slashes become bullets, so a variant title "M / Red" shows as "M • Red".
                variant = variant.replace("/", "\u2022");
            }
            catch (Exception e) {
                variant = "";
            }
            ((PurchasedItemViewHolder)holder).tvSize.setText(variant);
            int quantity = item.optInt("quantity");
            ((PurchasedItemViewHolder)holder).tvQty.setText(this.mActivity.getResources().getString(R.string.x) + quantity);
            Double price = item.optDouble("price");
            ((PurchasedItemViewHolder)holder).tvPrice.setText(BaseControlHelper.getInstance().formatNumber(price));
            // The subtotal is computed here as price × quantity, e.g. 12.5 × 3 = 37.5; a missing
            // price is NaN and so is the product.
            Double subTotal = price * quantity;
            ((PurchasedItemViewHolder)holder).tvSubTotal.setText(BaseControlHelper.getInstance().formatNumber(subTotal));
        }
        else if (holder instanceof PurchasedItemOverViewViewHolder) {
            PurchasedItemOverViewViewHolder overViewHolder = (PurchasedItemOverViewViewHolder)holder;
            JSONObject order = this.mOrder;
            // An empty order, the constructor default, leaves the footer views as inflated.
            if (order.length() > 0) {
                // Bind order-item
                overViewHolder.txtCurrency.setText("(" + order.optString("currency") + ")");
                // Tax and discount are shown as raw JSON text, unformatted, unlike the total; the
                // discount gets a leading "- ".
                overViewHolder.tvVat.setText(order.optString("total_tax"));
                overViewHolder.tvDiscount.setText("- " + order.optString("total_discounts"));
                overViewHolder.tvTotal.setText(BaseControlHelper.getInstance().formatCurrency(order.optDouble("total_price")));
                // Stays N/A unless discount_codes has a non-empty first object; a missing array or
                // entry makes a null dereference inside the try, which is caught and keeps N/A.
                String discountCode = "N/A";
                try {
                    JSONArray array = order.optJSONArray("discount_codes");
                    if (array.length() > 0) {
                        JSONObject discount =array.optJSONObject(0);
                        if (discount.length() > 0) {
                            discountCode = discount.optString("code");
                        }
                    }
                }
                catch (Exception e) {

                }
                overViewHolder.tvDiscountCode.setText(discountCode);
                // The address section shows when either address is present as a non-empty object.
                if ((order.optJSONObject("shipping_address") != null && order.optJSONObject("shipping_address").length() > 0)
                        ||
                        (order.optJSONObject("billing_address") != null && order.optJSONObject("billing_address").length() > 0)) {
                    overViewHolder.layoutPickupInStore.setVisibility(View.VISIBLE);
                    // Billing is taken whenever the key holds an object, even an empty one, so an
                    // order with both addresses shows as store pickup; shipping is used only when
                    // billing_address is absent.
                    if (order.optJSONObject("billing_address") != null) {
                        JSONObject billing_address = order.optJSONObject("billing_address");
                        overViewHolder.lblPurchasedMethod.setText(mActivity.getString(R.string.pickup_in_store));
                        overViewHolder.txtStoreName.setText(billing_address.optString("name"));
                        // Joins address1, city and country with ", ".
                        overViewHolder.txtAddress.setText(billing_address.optString("address1") + ", " + billing_address.optString("city") +", "+ billing_address.optString("country"));
                        overViewHolder.txtPhone.setText(billing_address.optString("phone"));
                        overViewHolder.lbStoreName.setText(R.string.store_name);
                    }
                    else if (order.optJSONObject("shipping_address") != null) {
                        overViewHolder.lblPurchasedMethod.setText(mActivity.getString(R.string.delivery_info));
                        overViewHolder.lbStoreName.setText(R.string.name);
                        JSONObject shipping_address = order.optJSONObject("shipping_address");
                        // Removes every occurrence of "null" from the name, then trims surrounding
                        // whitespace.
                        overViewHolder.txtStoreName.setText(shipping_address.optString("name").replace("null","").trim());
                        overViewHolder.txtAddress.setText(shipping_address.optString("address1"));
                        overViewHolder.txtPhone.setText(shipping_address.optString("phone"));
                    }
                    // Covers rebinding once the map exists; before onMapReady, loadMapMarker
                    // returns at once and onMapReady places the marker later.
                    overViewHolder.loadMapMarker();
                }

                else {
                    overViewHolder.layoutPickupInStore.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        if (this.purchasedItems == null) {
            return this.mNumberOfFixPosition;
        }
        // Three fixed rows (header, title, footer) plus one per item; e.g. 4 items give 7 rows.
        return this.purchasedItems.length() + 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return sectionHeader;
        }
        else if (position == 1) {
            return sectionPurchasedItemTitleHeader;
        }
        else if (this.purchasedItems.length() > 0 && position < this.purchasedItems.length() + headerRowCount) {
            return sectionItemPurchased;
        }
        else if (position == purchasedItems.length() + headerRowCount) {
            return sectionFooter;
        }
        return -1;
    }

    private class PurchaseItemHeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        PrimaryTextView tvStoreBranch, tvStatus, tvReceiptNumber;
        TextView tvPurchaseStatus, tvPurchaseTagOrNote;
        PurchaseItemHeaderViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivLogo);
            tvStoreBranch = itemView.findViewById(R.id.tvStoreBranch);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvReceiptNumber = itemView.findViewById(R.id.tvReceiptNumber);
            tvPurchaseStatus = itemView.findViewById(R.id.tvPurchaseStatus);
            tvPurchaseTagOrNote = itemView.findViewById(R.id.tvPurchaseTagOrNote);
        }
    }

    private class PurchaseItemHeaderTitleViewHolder extends RecyclerView.ViewHolder {
        PrimaryTextView tvCurrency;
        PurchaseItemHeaderTitleViewHolder(View itemView) {
            super(itemView);
            tvCurrency = itemView.findViewById(R.id.txtCurrency);
        }
    }

    private class PurchasedItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvProductName, tvPrice, tvQty, tvSubTotal, tvSize;
       PurchasedItemViewHolder(View itemView) {
            super(itemView);
            tvProductName = itemView.findViewById(R.id.tvProductName);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            tvQty = itemView.findViewById(R.id.tvQty);
            tvSubTotal = itemView.findViewById(R.id.tvSubTotal);
            tvSize = itemView.findViewById(R.id.tvSize);
        }
    }

    /**
     * Footer holder that is also the map-ready callback; the map is kept in the adapter's mMap
     * field, so marker calls from any footer holder act on that one map.
     */
    private class PurchasedItemOverViewViewHolder extends RecyclerView.ViewHolder implements OnMapReadyCallback {
        PrimaryTextView txtCurrency, tvVat, tvDiscount, tvDiscountCode, tvDeliveryFee, tvTotal, txtStoreName, txtAddress, txtPhone, lblPurchasedMethod, lbStoreName;
        CustomMap mapView;
        LinearLayout layoutPickupInStore;

        /**
         * Finds the map fragment by R.id.mapView in the activity's fragment manager, so mActivity
         * must be set before this holder is built. Touches on the map tell the RecyclerView not to
         * intercept them, letting the map pan inside the scrolling list.
         */
        void setFragmentMap() {
            this.mapView = (CustomMap) mActivity.getFragmentManager().findFragmentById(R.id.mapView);
            mapView.getMapAsync(this);
            this.mapView.setListener(new CustomMap.OnTouchListener() {
                @Override
                public void onTouch(MotionEvent event) {
                    viewParent.requestDisallowInterceptTouchEvent(true);
                }
            });
        }

        PurchasedItemOverViewViewHolder(View itemView) {
            super(itemView);
            txtCurrency = itemView.findViewById(R.id.txtCurrency);
            tvVat = itemView.findViewById(R.id.tvVat);
            tvDiscount = itemView.findViewById(R.id.tvDiscount);
            tvDiscountCode = itemView.findViewById(R.id.tvDiscountCode);
            tvDeliveryFee = itemView.findViewById(R.id.tvDeliveryFee);
            tvTotal = itemView.findViewById(R.id.tvTotal);
            lbStoreName = itemView.findViewById(R.id.lbStoreName);
            txtStoreName = itemView.findViewById(R.id.txtTitle);
            txtAddress = itemView.findViewById(R.id.txtAddress);
            txtPhone = itemView.findViewById(R.id.txtPhone);
            lblPurchasedMethod = itemView.findViewById(R.id.lblPurchasedMethod);
            layoutPickupInStore = itemView.findViewById(R.id.layoutPickupInStore);
            // Runs in the constructor, so the map lookup happens when the footer holder is
            // created.
            this.setFragmentMap();
        }

        @Override
        public void onMapReady(GoogleMap googleMap) {
            // Stored at adapter level so later binds and setUpMap can reach the ready map.
            mMap = googleMap;
            loadMapMarker();
        }

        /**
         * Places a marker and zooms to level 15 at coordinates read from address2 as "lat, lng",
         * preferring shipping over billing (the reverse of the text binding); any exception inside
         * is swallowed.
         */
        void loadMapMarker(){
            try{
                if (mMap == null)return;
                // Hides the address section when neither address is a non-empty object.
                if ( ((mOrder.optJSONObject("shipping_address") == null || mOrder.optJSONObject("shipping_address").length() <= 0))
                        &&
                        ( (mOrder.optJSONObject("billing_address") == null || mOrder.optJSONObject("billing_address").length() <= 0) )) {
                    layoutPickupInStore.setVisibility(View.GONE);
                    return;
                }
                String address2 = "";
                if (mOrder.optJSONObject("shipping_address") != null && mOrder.optJSONObject("shipping_address").length()>0){
                    address2 = mOrder.optJSONObject("shipping_address").optString("address2");
                }else if(mOrder.optJSONObject("billing_address") != null && mOrder.optJSONObject("billing_address").length()>0){
                    address2 = mOrder.optJSONObject("billing_address").optString("address2");
                }

                // Fallback position, kept whenever address2 can't be read as two comma-separated
                // numbers.
                double lat = 11.5564;
                double log = 104.9282;

                try {
                    // E.g. "10.0, 20.0" gives lat 10.0 and lng 20.0; if either part fails to
                    // parse, the catch resets lat, and log is only assigned after a successful
                    // parse, so both keep their fallback values.
                    lat = Double.valueOf(address2.split(",")[0].trim());
                    log = Double.valueOf(address2.split(",")[1].trim());
                }catch (Exception ignored){
                    lat = 11.5564;
                }


                LatLng location = new LatLng(lat, log);
                mMap.addMarker(new MarkerOptions().position(location).icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_maker_color_fill)));
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15));
            }catch (Exception e){
            }
        }

        /**
         * Does nothing unless the map is ready and fine or coarse location permission is granted;
         * otherwise it shows the user's location and map toolbar, zooms to level 15 and adds a
         * marker through MapHelper with the adapter's storeName and address.
         */
        void setUpMap(double lat, double lon) {
            if (mMap == null) return;
            int checkFineLocationPermission = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION);
            int checkCoarseLocationPermission = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION);
            if ((checkFineLocationPermission != PackageManager.PERMISSION_GRANTED) && (checkCoarseLocationPermission != PackageManager.PERMISSION_GRANTED)) {
                return;
            }
            LatLng latLng = new LatLng(lat, lon);
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMapToolbarEnabled(true);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));

            MapHelper.createMarker(mMap, lat, lon, storeName, address);
        }
    }

    /**
     * Null until onMapReady runs; loadMapMarker and setUpMap return early while it is null.
     */
    private GoogleMap mMap;
    private String storeName, address;
}
