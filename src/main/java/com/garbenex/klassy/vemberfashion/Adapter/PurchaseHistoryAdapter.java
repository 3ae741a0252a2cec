/*
 * Shows a list of past orders, held as JSON objects, in a RecyclerView, with each row showing the
 * order's total_price formatted as currency. Tapping a row opens PurchaseHistoryDetailActivity
 * after a 300 ms delay. The order goes along as JSON text under "data" and its id under "id". The
 * adapter works on the caller's list object itself, so addSource and clearSource change that same
 * list. The caller has to notify the adapter after such changes for the RecyclerView to redraw.
 */
package com.garbenex.klassy.vemberfashion.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.Helper.BaseControlHelper;
import com.garbenex.klassy.vemberfashion.Purchase.PurchaseHistoryDetailActivity;
import com.garbenex.klassy.vemberfashion.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class PurchaseHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The same list object passed to the constructor, not a copy, so changes from either side show
     * in both.
     */
    ArrayList<JSONObject> mSource ;
    Context mContext;

    public PurchaseHistoryAdapter(Context context, ArrayList<JSONObject> yourListOfData){
        mSource = yourListOfData;
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.purchase_history_item_layout, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // optDouble gives NaN when total_price is missing or not numeric, and that NaN is what
        // reaches formatCurrency.
        final JSONObject object = mSource.get(position);
        ((ViewHolder)holder).tvTotal.setText(BaseControlHelper.getInstance().formatCurrency(object.optDouble("total_price")));
        ((ViewHolder)holder).containerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click listener runs on the main thread, so this Handler posts to the main
                // looper and the detail screen starts 300 ms after the tap.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mContext, PurchaseHistoryDetailActivity.class);
                        // String.valueOf calls JSONObject.toString, passing the whole order as
                        // compact JSON text; the id is sent separately and is empty if absent,
                        // since optString falls back to "".
                        intent.putExtra("data",String.valueOf(object));
                        intent.putExtra("id",object.optString("id"));
                        mContext.startActivity(intent);
                    }
                },300);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSource.size();
    }

    /**
     * Looks up each view of purchase_history_item_layout once per holder; onBindViewHolder only
     * uses containerItem and tvTotal.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        PrimaryTextView tvHeaderTitle;
        LinearLayout containerItem;
        ImageView imageView;
        TextView txtPurchaseTitle,tvTotal;
        View bottomLineItem;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvHeaderTitle = itemView.findViewById(R.id.tvHeaderTitle);
            containerItem = itemView.findViewById(R.id.containerPurchaseItem);
            imageView = itemView.findViewById(R.id.imgCard);
            txtPurchaseTitle = itemView.findViewById(R.id.txtTitle);
            tvTotal = itemView.findViewById(R.id.tvTotal);
            bottomLineItem = itemView.findViewById(R.id.bottomLineItem);
        }
    }

    /**
     * Appends to the shared list without notifying the RecyclerView, so a notify call has to
     * follow.
     */
    public void addSource(ArrayList<JSONObject> arrayList){
        mSource.addAll(arrayList);
    }
    public void clearSource(){
        mSource.clear();
    }
}
