/*
 * Lists discount codes held as JSON objects, showing each one's code and value. A tap on a row is
 * reported to an optional listener with its position and object. There are no constructor
 * arguments: the context, list, row count and listener all come from setters. The context and list
 * must be set before the first layout, because inflating and binding read them. The row count
 * comes from setCount rather than from the list size, so a count larger than the list makes
 * binding throw.
 */
package com.garbenex.klassy.vemberfashion.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class DiscountCodeAdapter extends RecyclerView.Adapter<DiscountCodeAdapter.MainViewHolder>{
    private Context mContext;
    private ArrayList<JSONObject> source;
    /**
     * Stays 0 until setCount is called, so the list shows no rows by default.
     */
    private int mCount=0;
    public interface ClickDiscountCodeListener{
        void ClickDiscountItemListener(int position,JSONObject mDiscount);
    }
    private DiscountCodeAdapter.ClickDiscountCodeListener listenerDiscountCode;
    public void setContext(Context context){
        this.mContext=context;
    }
    public void setSource(ArrayList<JSONObject> s){
        this.source=s;
    }
    public void setCount(int c){
        this.mCount=c;
    }
    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView= LayoutInflater.from(mContext).inflate(R.layout.activity_add_discount_code,parent,false);
        return new MainViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {
        // With a count of 5 and a list of 3, position 3 throws IndexOutOfBoundsException here.
        JSONObject object=source.get(position);
        holder.tvDiscountCode.setText(object.optString("code"));
        holder.tvDiscountCodeValue.setText(object.optString("value"));
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listenerDiscountCode!=null){
                    // The list is read when the tap happens, at the position captured when the row
                    // was bound, so a list swapped in later supplies its own entry at that index.
                    listenerDiscountCode.ClickDiscountItemListener(position,source.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCount;
    }

    public class MainViewHolder extends RecyclerView.ViewHolder{
        PrimaryTextView tvDiscountCode,tvDiscountCodeValue;
        LinearLayout container;
        public MainViewHolder(@NonNull View v) {
            super(v);
            container=(LinearLayout)v.findViewById(R.id.container);
            tvDiscountCode=(PrimaryTextView)v.findViewById(R.id.tvDiscountCode);
            tvDiscountCodeValue=(PrimaryTextView)v.findViewById(R.id.tvDiscountCodeValue);
        }
    }
    /**
     * Passing null turns reporting off, because the click handler checks for null first.
     */
    public void setListenGetDiscountCode(ClickDiscountCodeListener listener){
        this.listenerDiscountCode=listener;
    }
}
