/*
 * Lists past purchases held as JSON objects. Each row shows the formatted total_price, the name
 * field, the created_at day reformatted, and the app launcher icon. The list and the row count are
 * set separately, so the count must not exceed the list size, or binding throws. setContext must
 * be called before binding, because the Glide load uses mContext.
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
import com.garbenex.klassy.vemberfashion.Helper.BaseControlHelper;
import com.garbenex.klassy.vemberfashion.R;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Zero until setSourceCount is called, so no rows show by default.
     */
    private int sourceCount=0;
    private ArrayList<JSONObject> arrayList=new ArrayList<>();
    public void setArrayList(ArrayList<JSONObject> array){
        this.arrayList=array;
    }
    public void setSourceCount(int count){
        this.sourceCount=count;
    }
    public void setContext(Context context){
        this.mContext=context;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.purchase_history_item_layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JSONObject object = arrayList.get(position);
        holder.tvTotal.setText(BaseControlHelper.getInstance().formatCurrency(object.optDouble("total_price")));
        // The view held in price shows the order's name field, not an amount.
        holder.price.setText(object.optString("name"));
        // created_at carries a time and a zone after the day; only the day is read.
        Date date = BaseControlHelper.getInstance().convertStringToDate(object.optString("created_at"), "yyyy-MM-dd");
        // Rewrites the parsed day as the day number, a short month name and a four-digit year.
        holder.date.setText(BaseControlHelper.getInstance().convertDateToString(date, "dd-MMM-yyyy"));
        // Every row shows the same launcher icon; nothing from the purchase chooses the image.
        Glide.with(mContext).load(R.mipmap.ic_launcher).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return sourceCount;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout containerPurchaseItem;
        ImageView imageView;
        TextView tvTotal,price,date;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            containerPurchaseItem=(LinearLayout)itemView.findViewById(R.id.containerPurchaseItem);
            imageView=(ImageView)itemView.findViewById(R.id.imgCard);
            tvTotal=(TextView)itemView.findViewById(R.id.tvTotal);
            price=(TextView)itemView.findViewById(R.id.price);
            date=(TextView)itemView.findViewById(R.id.date);
        }
    }
}
