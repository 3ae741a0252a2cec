/*
 * Purchase-screen helpers reached through one lazily created shared instance. Callers set a
 * Context first, because setUserData and isPickupStoreBrand read it. The helpers format amounts
 * with US separators, ask the shopping cart controller whether a product id is in the cart, and
 * read the pickup-brand flag from stored user data.
 */
package com.garbenex.klassy.vemberfashion.Helper;

import android.content.Context;

import com.garbenex.klassy.vemberfashion.DB.RealmObject.Controller.ShoppingCartController;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;

import java.text.NumberFormat;
import java.util.Locale;

public class PurchaseHelper {
    private static PurchaseHelper baseFunctionInstance=null;
    private Context mContext;
    private UserData userData;

    private PurchaseHelper(){}
    public static PurchaseHelper getInstance(){
        if(baseFunctionInstance==null){
            baseFunctionInstance=new PurchaseHelper();
        }
        return baseFunctionInstance;
    }

    public void setContext(Context context){
        mContext=context;
    }

    public void setUserData(){
        userData = new UserData(mContext);
    }

    /**
     * Fixes exactly two decimals with US grouping, so 1234.5f gives "1,234.50"; NumberFormat
     * rounds half-even.
     */
    public String formaterAsUs(float amout){
        NumberFormat formatter = NumberFormat.getInstance(Locale.US);
        formatter.setMaximumFractionDigits(2);
        formatter.setMinimumFractionDigits(2);
        return formatter.format(amout);
    }

    /**
     * main_id must be a decimal integer string, since Integer.valueOf throws NumberFormatException
     * otherwise; any non-null lookup result counts as being in the cart.
     */
    public Boolean isProductInCart(String main_id){
        ShoppingCartController shoppingCartController = ShoppingCartController.getInstance();
        if(shoppingCartController.getProducts(Integer.valueOf(main_id))!=null){
            return true;
        }
        else {
            return false;
        }
    }


    public Boolean isCheckBoxChecked(boolean isChecked){
        if(isChecked){
            return true;
        }
        return false;
    }

    /**
     * True only when the stored "pickupBrand" value equals "1"; each call builds a fresh UserData
     * from the Context set earlier.
     */
    public Boolean isPickupStoreBrand(){
        boolean result=false;
        if(new UserData(mContext).getValue("pickupBrand").equals("1"))
            result=true;
        return  result;
    }
}
