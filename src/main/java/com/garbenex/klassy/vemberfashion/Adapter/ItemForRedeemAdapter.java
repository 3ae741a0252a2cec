/*
 * Lists redeemable rules held as JSON objects, one row per rule, showing its cost, its currency
 * value and a redeem button. Binding branches on card_type_id: type 1 compares balance with
 * redemption_stamps and type 3 with redemption_points, enabling or disabling the button. The click
 * handler repeats the comparison, then either passes the position and rule to OnItemClickListener
 * or shows the not-enough message as a toast. point, value, message and currency are adapter-wide
 * fields, so each bind and each click overwrites the values that the other rows last wrote.
 */
package com.garbenex.klassy.vemberfashion.Adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.VolleyLog;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.Helper.BaseControlHelper;
import com.garbenex.klassy.vemberfashion.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class ItemForRedeemAdapter extends RecyclerView.Adapter<ItemForRedeemAdapter.ViewHolder>{

    private Context mContext;
    /**
     * setSource keeps the caller's list reference and does not notify; getItemCount reads its size
     * directly.
     */
    private ArrayList<JSONObject> mSource;
    private OnItemClickListener onItemClickListener;
    /**
     * Shared across rows rather than per holder, so every row reads whatever the most recent bind
     * or click left here.
     */
    private int value;
    private String point, message, currency;

    public interface OnItemClickListener {
        void onItemClick(int position, JSONObject data);
    }

    public ItemForRedeemAdapter(Context context) {
        this.mContext = context;
        mSource = new ArrayList<>();
    }

    public void setSource(ArrayList<JSONObject> source) {
        this.mSource = source;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.onItemClickListener = mOnItemClickListener;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup view, int i) {
        View inflatedView = LayoutInflater.from(view.getContext()).
                inflate(R.layout.redeem_item_layout, view, false);
        return new ViewHolder(inflatedView);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {

    try {


        JSONObject rule = mSource.get(i);

        // Captured once per bind; the click handler compares against this value, not a fresh read.
        int balance = rule.optInt("balance");

        currency = rule.optString("currency_symbol");
        // Example: redemption_stamps 10 with balance 7 shows "10 Stamp" and disables the button.
        // Type 2 clears the text and leaves value and message as the previous bind set them. Any
        // other type sets value to 0 and keeps the previous text.
        switch (rule.optInt("card_type_id")){
            case 1: 
                //Stamp
                point = rule.optString("redemption_stamps") + " Stamp";
                value = rule.optInt("redemption_value");
                message = mContext.getString(R.string.you_dont_have_enough_stamp_yet);
                if (rule.optInt("balance") < rule.optInt("redemption_stamps")){
                    holder.btnRedeem.disable();
                } else holder.btnRedeem.enable();
                break;
            case 3: //Point
                point = rule.optString("redemption_points") + " Point";
                value = rule.optInt("redemption_value");
                message = mContext.getString(R.string.you_dont_have_enough_point_yet);
                if (rule.optInt("balance") < rule.optInt("redemption_points")){
                    holder.btnRedeem.disable();
                } else holder.btnRedeem.enable();
                break;
            case 2:
                point = "";
                break;
            default:
                value = 0;
                break;
        }
        holder.txtPoint.setText(point);
        // The value is formatted by the helper and prefixed with the currency symbol and a space.
        holder.txtValue.setText(currency + " " + BaseControlHelper.getInstance().formatCurrency(value));
        // On click the rule is read again and the listener runs only when balance is at least
        // the stamp or point cost; otherwise the not-enough message is shown as a toast. The
        // position passed on is the one captured at bind time.
        holder.btnRedeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On click, value becomes the stamp or point cost instead of redemption_value, so
                // the check compares cost with balance. Example: a cost of 10 points with a
                // balance of 12 calls the listener with the position and the rule.
                currency = rule.optString("currency_sign");
                switch (rule.optInt("card_type_id")){
                    case 1:
                        point = rule.optString("redemption_stamps") + " Stamp(s)";
                        value = rule.optInt("redemption_stamps");
                        break;
                    case 3:
                        point = rule.optString("redemption_points") + " Point(s)";
                        value = rule.optInt("redemption_points");
                        break;
                    case 2:
                        point = "";
                        break;
                    default:
                        value = 0;
                        break;
                }
                // message is whichever not-enough text the most recent bind of a type 1 or type 3
                // rule stored.
                if (balance < value){
                    makeToast(message);
                } else {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(i, rule);
                    }
                }
            }
        });
    } catch (ArrayIndexOutOfBoundsException a) {
        Log.e(VolleyLog.TAG, a.getMessage());
    }

    }

    @Override
    public int getItemCount() {
        return mSource.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        PrimaryTextView txtPoint, txtValue, btnRedeem;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            btnRedeem = itemView.findViewById(R.id.btnRedeem);
            txtPoint = itemView.findViewById(R.id.txtPoint);
            txtValue = itemView.findViewById(R.id.txtValue);
        }
    }

    /**
     * Shows a short toast using the adapter's context.
     */
    private void makeToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }
}
