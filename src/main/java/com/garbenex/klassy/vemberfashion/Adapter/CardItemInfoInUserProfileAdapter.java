/*
 * Lists card summaries for the user profile from a JSON array supplied by the caller, one row per
 * object. Each row takes its top background from a drawable named by the object's "background"
 * string and its label from "cardType". The last row also gets a fixed width, a fixed height and
 * an equal margin on every side, all from dimension resources. The list is empty until
 * setItemUserCardInfoOverView replaces it.
 */
package com.garbenex.klassy.vemberfashion.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbenex.klassy.vemberfashion.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardItemInfoInUserProfileAdapter extends RecyclerView.Adapter<CardItemInfoInUserProfileAdapter.ViewHolder> {

    private Context mContext;
    private JSONArray itemUserCardInfoOverView;

    public CardItemInfoInUserProfileAdapter(Context context){
        mContext = context;
        itemUserCardInfoOverView = new JSONArray();
    }

    /**
     * Replaces the array reference without calling notify, so the caller must trigger a refresh
     * before the RecyclerView shows the new rows.
     */
    public void setItemUserCardInfoOverView(JSONArray itemUserCardInfoOverView) {
        this.itemUserCardInfoOverView = itemUserCardInfoOverView;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_related_to_card,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JSONObject eachItemCardInformation = itemUserCardInfoOverView.optJSONObject(position);

        // Resolves the drawable by its resource name at run time. getIdentifier returns 0 for an
        // unknown name and getDrawable rejects id 0 with a not-found exception, so every
        // "background" value must name an existing drawable.
        int bgId = mContext.getResources().getIdentifier(
                eachItemCardInformation.optString("background"),
                "drawable",
                mContext.getPackageName()
        );

        Drawable background = mContext.getResources().getDrawable(bgId);
        holder.itemBackgroundTop.setBackgroundDrawable(background);
        holder.txtTypeCard.setText(eachItemCardInformation.optString("cardType"));

        // Matches only the final row; with three objects that is position 2.
        if (position == (itemUserCardInfoOverView.length()-1)){
            int lastItemMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.default_margin);
            int w = mContext.getResources().getDimensionPixelOffset(R.dimen.card_info_item_in_user_profile_width);
            int h = mContext.getResources().getDimensionPixelOffset(R.dimen.card_info_item_in_user_profile_height);

            // For this row, the explicit width and height replace the sizes from the item layout.
            LinearLayout.LayoutParams layoutParamsItem = new LinearLayout.LayoutParams(w,h);
            layoutParamsItem.setMargins(lastItemMargin, lastItemMargin, lastItemMargin, lastItemMargin);

            holder.containerInFoCard.setLayoutParams(layoutParamsItem);
        }
    }

    @Override
    public int getItemCount() {
        return itemUserCardInfoOverView.length();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout containerInFoCard;
        View itemBackgroundTop;
        /**
         * Looked up, but the bind step never writes to it.
         */
        TextView txtTotalCard;
        TextView txtTypeCard;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            containerInFoCard = itemView.findViewById(R.id.containerInFoCard);
            itemBackgroundTop = itemView.findViewById(R.id.itemBackgroundTop);
            txtTotalCard = itemView.findViewById(R.id.txtTotalCard);
            txtTypeCard = itemView.findViewById(R.id.txtTypeCard);
        }
    }
}
