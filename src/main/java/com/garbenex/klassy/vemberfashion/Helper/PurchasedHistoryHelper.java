/*
 * Display helpers for purchase-history rows: they turn empty or missing fields into the localized
 * "na" string, choose which earn-point label to show, and format amounts. setContext must be
 * called before getEarnPoint or getCurrency, since both read string resources through it.
 */
package com.garbenex.klassy.vemberfashion.Helper;

import android.content.Context;

import com.garbenex.klassy.vemberfashion.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class PurchasedHistoryHelper {
    private Context mContext;
    public PurchasedHistoryHelper(){}

    public void setContext(Context context){
        mContext=context;
    }

    /**
     * A positive targetPoints selects the store name, otherwise the custom earn-point text; either
     * falls back to "na" when empty. For example (5, "", "") gives "na", while (0, "x", "") gives
     * "x".
     */
    public String getEarnPoint(int targetPoints,String customEarnPoint,String storeName){
        String mEarnPoint="";
        if(targetPoints>0){
            if(storeName.equals("")){
                mEarnPoint = mContext.getString(R.string.na);
            }else {
                mEarnPoint = storeName;
            }
        }else {
            if(customEarnPoint.length()>0){
                mEarnPoint = customEarnPoint;
            }else {
                mEarnPoint = mContext.getResources().getString(R.string.na);
            }

        }
        return mEarnPoint;
    }

    public String getCurrency(String currency){
        String curr = "";
        if(currency.isEmpty()){
            curr = mContext.getString(R.string.na);
        }else{
            curr = currency;
        }
        return curr;
    }

    public String formaterAsUs(Double targetAmount){
        NumberFormat formatter = NumberFormat.getInstance(Locale.US);
        formatter.setMaximumFractionDigits(2);
        formatter.setMinimumFractionDigits(2);
        return formatter.format(targetAmount);
    }

    public DecimalFormat getFormater(String patern){
        return new DecimalFormat(patern);
    }

    /**
     * Formats with grouping and two decimals using default-locale symbols. The integer digits are
     * optional, so a zero integer part is dropped: 0.5f gives ".50" and 1234.5f gives "1,234.50"
     * in a US locale.
     */
    public String getStringFormat(float targetAmount){
        DecimalFormat df = new DecimalFormat("#,###.00");
        return df.format(targetAmount);
    }


    /**
     * Null and the empty string both count as having no delivery info.
     */
    public Boolean isHaveDeliveryInfo(String delivery_info){
        if(delivery_info!=null && !delivery_info.equals("") ){
            return true;
        }
        return false;
    }

    public Boolean isPickUpInfo(String pck_info){
        if(pck_info!=null && !pck_info.equals("")){
            return true;
        }
        return false;
    }
}
