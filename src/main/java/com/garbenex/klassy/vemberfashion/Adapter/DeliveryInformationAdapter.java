/*
 * Shows a list of delivery addresses held in a JSON array, one row per object, filling in the
 * name, first address line and phone. A tap on a row opens the membership-card selection screen
 * with that row's address object and a false flag. A long press does nothing. The array is passed
 * to the constructor and can be swapped through setSource. The row count is read from the array's
 * length, so the list redraws only after the caller notifies the adapter.
 */
package com.garbenex.klassy.vemberfashion.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbenex.klassy.vemberfashion.Purchase.SelectMemberShipCardForPurchaseActivity;
import com.garbenex.klassy.vemberfashion.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeliveryInformationAdapter extends RecyclerView.Adapter<DeliveryInformationAdapter.ViewHolder> {
    Activity mContext;
    /**
     * The empty array is replaced at once by the constructor argument, so a null argument makes
     * getItemCount throw.
     */
    JSONArray mSource=new JSONArray();
    public DeliveryInformationAdapter(Activity context,JSONArray array){
        this.mContext=context;
        mSource=array;
    }
    @Override
    public DeliveryInformationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(mContext).inflate(R.layout.delivery_information_item_layout,parent,false);
        return new DeliveryInformationAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DeliveryInformationAdapter.ViewHolder holder, int position) {
        // optJSONObject gives null when the entry is not an object, and the calls below would then
        // throw; optString gives an empty string for a missing key.
        JSONObject address=mSource.optJSONObject(position);
        holder.tvName.setText(address.optString("name"));
        holder.tvAddress.setText(address.optString("address1"));
        holder.tvTel.setText(address.optString("phone"));
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectMemberShipCardForPurchaseActivity.startActivity(mContext,address,false);
            }
        });

        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false leaves the long press unconsumed, so the view's normal handling
                // still runs.
                return false;
            }
        });

    }

    public void setSource(JSONArray array){
        this.mSource=array;
    }

    @Override
    public int getItemCount() {
        // The length of whichever array was stored last, by the constructor or by setSource.
        return mSource.length();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvName,tvAddress,tvTel;
        LinearLayout container;
        public ViewHolder(View itemView){
            super(itemView);
            tvName=(TextView)itemView.findViewById(R.id.tvName);
            tvAddress=(TextView)itemView.findViewById(R.id.tvAddress);
            tvTel=(TextView)itemView.findViewById(R.id.tvTel);

            container=(LinearLayout)itemView.findViewById(R.id.container);
        }
    }
}
