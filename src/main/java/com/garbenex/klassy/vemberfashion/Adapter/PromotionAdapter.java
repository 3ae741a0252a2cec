/*
 * Renders promotions as cards with a title, a short description and a picture, and forwards card
 * taps to a listener by position. The host supplies the list, the context and the row count
 * separately. getItemCount returns sourceCount rather than the list size, so setSourceCount must
 * match the list passed to setPromotionSource. setContext must come before binding, because Glide
 * is started from mContext.
 */
package com.garbenex.klassy.vemberfashion.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garbenex.klassy.vemberfashion.Helper.CallBackClass.ListItemClickListener;
import com.garbenex.klassy.vemberfashion.Helper.Constant;
import com.garbenex.klassy.vemberfashion.Helper.ImagePlaceHolder;
import com.garbenex.klassy.vemberfashion.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class PromotionAdapter extends RecyclerView.Adapter<PromotionAdapter.ViewHolder> {

    private ArrayList<JSONObject> promotions = new ArrayList<>();
    private Context mContext;
    /**
     * Row count reported to RecyclerView; it is not derived from promotions.
     */
    private int sourceCount = 0;
    private ListItemClickListener mItemClickListener;


    public void setContext(Context context){
        mContext = context;
    }

   public JSONObject getItem(int position){

       // ArrayList.get throws for a position outside the list, unlike the binding, which catches
       // its errors.
       return promotions.get(position);
   }

    public void setPromotionSource(ArrayList<JSONObject> promotionItem){

        promotions = promotionItem;
    }

    public void setSourceCount(int count){

        sourceCount = count;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.promotion_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        try {
            // Any exception in this block, such as a position past the end of the list, is
            // swallowed and leaves the row as it was.
            JSONObject data = promotions.get(position);
            viewHolder.promotionTitle.setText(data.optString("title"));
            viewHolder.description.setText(data.optString("short_description"));
            String img = data.optString("picture");
            ImagePlaceHolder imgP = new ImagePlaceHolder();
            // An empty or missing picture shows the bundled placeholder; otherwise Glide loads the
            // picture with the placeholder options.
            if(!img.isEmpty()){
                Glide.with(mContext).setDefaultRequestOptions(imgP.getImgPlaceHolder()) .load(img).into(viewHolder.image);
            }else {
                viewHolder.image.setImageResource(R.drawable.img_place_holder);
            }

            viewHolder.containerPromotionItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        // Passes the adapter position, which getItem maps back to the promotion.
                        mItemClickListener.onItemClick(position);
                    }
                }

            });
        }catch (Exception e){

        }

    }

    @Override
    public int getItemCount() {
        return sourceCount;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout containerPromotionItem;
        ImageView image;
        TextView promotionTitle;
        TextView description;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            containerPromotionItem = itemView.findViewById(R.id.containerPromotionItem);
            image = itemView.findViewById(R.id.image);
            promotionTitle  = itemView.findViewById(R.id.promotionTitle);
            description = itemView.findViewById(R.id.description);
            // Passes Constant.SCREEN_WITH and half of it to measure as the width and height specs.
            image.measure(Constant.SCREEN_WITH, Constant.SCREEN_WITH / 2);
        }
    }

    public void setOnItemClickListener(ListItemClickListener listener){
        mItemClickListener = listener;
    }
}
