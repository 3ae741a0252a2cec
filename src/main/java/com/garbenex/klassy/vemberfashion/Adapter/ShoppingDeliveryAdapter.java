/*
 * Lists saved delivery addresses, showing the name, address and phone for each. Tapping a row
 * stores that address as JSON under "delivery_info" in UserData and opens
 * SelectMemberShipCardForPurchaseActivity with the delivery id. The row count is fixed when the
 * adapter is built, so later changes to the passed list do not change how many rows are shown.
 */
package com.garbenex.klassy.vemberfashion.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbenex.klassy.vemberfashion.DB.RealmObject.Delivery;
import com.garbenex.klassy.vemberfashion.Purchase.SelectMemberShipCardForPurchaseActivity;
import com.garbenex.klassy.vemberfashion.R;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingDeliveryAdapter extends RecyclerView.Adapter<ShoppingDeliveryAdapter.MainViewHolder> {

    Activity mActivity;
    ArrayList<Delivery> mSource = new ArrayList<>();

    public ShoppingDeliveryAdapter(Activity activity, ArrayList<Delivery> deliveries) {
        mActivity = activity;
        mSource = deliveries;
        // Field initializers run before this body, so deliverySize first holds 0 from the empty
        // default list and is then replaced here; a null list gives 0 rows.
        deliverySize = mSource != null ? mSource.size() : 0;
    }

    /**
     * Cached so that getItemCount never reads mSource.
     */
    private int deliverySize = mSource.size();

    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.delivery_information_item_layout, parent, false);
        return new MainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {
        final Delivery delivery = mSource.get(position);
        holder.tvName.setText(delivery.getName());
        holder.tvAddress.setText(delivery.getAddress());
        holder.tvTel.setText(delivery.getTel());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If building the JSON fails, the stored delivery_info is not written, but
                // checkout still starts.
                try {
                    JSONObject delivery_info = new JSONObject();
                    delivery_info.put("name", delivery.getName());
                    delivery_info.put("latitude", delivery.getLatitude());
                    delivery_info.put("longitude", delivery.getLongitude());
                    delivery_info.put("phone", delivery.getTel());
                    delivery_info.put("address", delivery.getAddress());
                    delivery_info.put("note", delivery.getNote());
                    new UserData(mActivity).setValue("delivery_info", delivery_info.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // start checkout
                Intent i = new Intent(mActivity, SelectMemberShipCardForPurchaseActivity.class);
                i.putExtra("delivery_id", delivery.getId());
                mActivity.startActivity(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Stays at the constructor's size even if items are later added to or removed from
        // mSource.
        return deliverySize;
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvAddress, tvTel;

        public MainViewHolder(@NonNull View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tvName);
            tvAddress = itemView.findViewById(R.id.tvAddress);
            tvTel = itemView.findViewById(R.id.tvTel);

        }
    }
}
