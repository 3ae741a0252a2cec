/*
 * Feeds a RecyclerView with a fixed set of three card tiers, built in memory when the adapter is
 * constructed. The constructor fills the JSON array through dummyData and getItemCount reports
 * that array's length. Each bound row shows only the entry's "name"; the "cardType" and
 * "background" keys are stored but not read here.
 */
package com.garbenex.klassy.vemberfashion.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardImageAdapter extends RecyclerView.Adapter<CardImageAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Filled once by dummyData in the constructor. Its length is the row count, so it must be
     * non-null before the RecyclerView asks for items.
     */
    private JSONArray itemCard;
    private int cardImgCount = 3;

    public CardImageAdapter(Context mContext){
        this.mContext = mContext;

        dummyData();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_img_layout,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The position indexes the array directly: with three entries, positions 0 to 2 give Gold,
        // Platinue and Brown.
        JSONObject eachItemImg = itemCard.optJSONObject(position);
        holder.tvCardName.setText(eachItemImg.optString("name"));
    }

    @Override
    public int getItemCount() {
        return itemCard.length();
    }

    /**
     * Builds each entry with the same three keys and appends it in order, so the order here is the
     * display order. A JSONException stops the filling early and keeps only the entries added
     * before it.
     */
    void dummyData(){
        itemCard = new JSONArray();

        JSONObject gold = new JSONObject();
        try {
            gold.put("name","Gold");
            gold.put("cardType","Total Cards");
            gold.put("background","background_radius_total_card_at_top");
            itemCard.put(gold);

            JSONObject platinue = new JSONObject();
            platinue.put("name","Platinue");
            platinue.put("cardType","Up Coming Expire Cards");
            platinue.put("background","background_radius_up_comming_expired_cards_at_top");
            itemCard.put(platinue);

            JSONObject brown = new JSONObject();
            brown.put("name","Brown");
            brown.put("cardType","Expire Cards");
            brown.put("background","backgroud_radius_expired_card_at_top");
            itemCard.put(brown);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder  {
        ImageView imageView;
        PrimaryTextView tvCardName;
        PrimaryTextView expiredDate;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The image and expiry views are looked up here, but the bind step sets only the name.
            imageView = itemView.findViewById(R.id.imageView);
            tvCardName = itemView.findViewById(R.id.tvCardName);
            expiredDate = itemView.findViewById(R.id.expiredDate);
        }
    }
}
