/*
 * Gathers app-wide helpers behind one lazily created shared instance: phone calls gated by a
 * permission, mail intents, lookups in the cart, wish list and delivery stores, reads of saved
 * user values, and formatting of money, numbers, dates and card balances. Most checks read keys
 * such as "mainCategory", "currency" and "id" from UserData, so their answers follow whatever was
 * saved there earlier. The held Context comes from whichever getInstance overload runs first, and
 * every later call returns that same object. Card balance formatting reuses the number and
 * currency formatters through the same instance.
 */
package com.garbenex.klassy.vemberfashion.Helper;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garbenex.klassy.vemberfashion.CustomDialog.BaseAlertDialog;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.Controller.DeliveryController;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.Controller.ShoppingCartController;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.Controller.WishListController;
import com.garbenex.klassy.vemberfashion.Helper.Enum.CardType;
import com.garbenex.klassy.vemberfashion.R;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BaseControlHelper {

    /**
     * Context used by most methods for resources, toasts, preferences and starting activities;
     * only the constructor that takes a Context sets it.
     */
    private Context mContext;

    /**
     * The single shared instance; whichever getInstance overload is called first creates it, and
     * it is never replaced after that.
     */
    private static BaseControlHelper baseFunctionInstance;

    private BaseControlHelper(Context context) {
        mContext = context;
    }

    private BaseControlHelper() {
    }

    /**
     * If this overload creates the instance, the instance holds no Context, so methods that read
     * mContext need getInstance(Context) to have run first.
     */
    public static BaseControlHelper getInstance() {
        if (baseFunctionInstance == null) {
            baseFunctionInstance = new BaseControlHelper();
        }
        return baseFunctionInstance;
    }

    /**
     * Once the instance exists, the passed context is ignored and the first caller's context is
     * kept for every later call.
     */
    public static BaseControlHelper getInstance(Context context) {
        if (baseFunctionInstance == null) {
            baseFunctionInstance = new BaseControlHelper(context);
        }
        return baseFunctionInstance;
    }

    /**
     * Requests CALL_PHONE on first use and again after an earlier denial, and shows the
     * never-ask-again dialog when disabled.
     */
    public void checkPermissionPhoneCall(final Activity mActivity, final Boolean isClickButtonCall, final int REQUEST_PERMISSIONS_PHONE_CALL, final String phoneCallTo) {
        PermissionUtil.checkPermission(mActivity, Manifest.permission.CALL_PHONE, new PermissionUtil.PermissionAskListener() {
            @Override
            public void onFirstNeedPermission() {
                PermissionUtil.getInstance(mActivity).isPermissionGranted(Manifest.permission.CALL_PHONE, REQUEST_PERMISSIONS_PHONE_CALL);

            }

            @Override
            public void onPermissionPreviouslyDenied() {
                PermissionUtil.getInstance(mActivity).isPermissionGranted(Manifest.permission.CALL_PHONE, REQUEST_PERMISSIONS_PHONE_CALL);
            }

            @Override
            public void onPermissionDisabled() {
                PermissionUtil.getInstance(mActivity).displayNeverAskAgainDialog();
            }

            @Override
            public void onPermissionGranted() {
                // When permission is granted without the call button being pressed, nothing
                // happens; only a button press shows the confirm dialog, whose OK button starts
                // the call.
                if (isClickButtonCall) {
                    BaseAlertDialog builder = new BaseAlertDialog(mActivity);
                    builder.setMessage(phoneCallTo);
                    builder.setPositiveButton(mActivity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionUtil.intentPhoneCall(mActivity, phoneCallTo);
                        }
                    });
                    builder.setNegativeButton(mActivity.getResources().getString(R.string.cancel), null);
                    builder.show();

                }
            }
        });
    }

    public void sendEmail(String appName, String email, String emailTo) {

        // Builds a URI of the form <email>?cc=<emailTo>&subject=&body=; Uri.encode of an empty
        // string adds nothing, so subject and body stay empty.
        String emailText = email
                + "?cc=" + emailTo + "&subject=" + Uri.encode("")
                + "&body=" + Uri.encode("");

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
        // NEW_TASK is needed because mContext may be a non-Activity context, from which Android
        // starts activities only in a new task.
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent.setData(Uri.parse(emailText));

        try {
            // If no app handles SENDTO for this URI, startActivity throws
            // ActivityNotFoundException and the fallback below runs.
            mContext.startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            // Fall back to a plain mailto view intent; email already starts with "mailto:".
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse(email));
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                mContext.startActivity(sendIntent);
            } catch (ActivityNotFoundException e1) {
                // No app on the device handles mail at all.
                e1.printStackTrace();
            }
        }
    }

    /**
     * True when the delivery store returns an empty list.
     */
    public Boolean checkIfHaveNoDelivery(){
        if(DeliveryController.getInstance().getDeliveries().size() == 0) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * Reads the app-level notification switch that the user controls in system settings.
     */
    public Boolean isNotificationEnable(){
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mContext);

        if(notificationManager.areNotificationsEnabled()) {
            return true;
        }else{
            return false;
        }
    }

    public void makeToast(String msg){
        Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * Matches a saved "mainCategory" of exactly "MEN", or "m"/"M" in either case; a missing value
     * gives false without throwing, because the null check runs first.
     */
    public Boolean isMenCategory(){
        if( UserData.getInstance(mContext).getValue("mainCategory") != null && (UserData.getInstance(mContext).getValue("mainCategory").equals("MEN")
                || UserData.getInstance(mContext).getValue("mainCategory").toUpperCase().equals("M"))
                ){
            return true;
        }else{
            return false;
        }
    }
    /**
     * Same rule as isMenCategory, using "WOMEN" in exact case or "f"/"F".
     */
    public Boolean isWomenCategory(){
        if( UserData.getInstance(mContext).getValue("mainCategory") != null && (UserData.getInstance(mContext).getValue("mainCategory").equals("WOMEN")
                ||  UserData.getInstance(mContext).getValue("mainCategory").toUpperCase().equals("F"))
                ){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Returns the raw saved value, or null when nothing is stored.
     */
    public String getMainProductCategoryType(){
        if(UserData.getInstance(mContext).getValue("mainCategory") != null){
            return UserData.getInstance(mContext).getValue("mainCategory");
        }else{
            return null;
        }
    }

    /**
     * A product counts as in the cart when the cart lookup by id returns any object.
     */
    public Boolean isProductInCart(int productId){
        if(ShoppingCartController.getInstance().getProducts(productId) != null){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Badge text for the cart: a count of 0 gives an empty string, 1 to 9 give the digit, and 10
     * or more give "9+" (for example 12 shows "9+"). Each branch queries the count again.
     */
    public String getItemCartCount() {
        if (ShoppingCartController.getInstance().getAllProductsShoppingCartCount() == 0) {
            return "";
        }else if(ShoppingCartController.getInstance().getAllProductsShoppingCartCount() >= 10){
            return "9+";
        } else {
            return String.valueOf(ShoppingCartController.getInstance().getAllProductsShoppingCartCount());
        }
    }

    public Boolean isProductInWishList(long productId){
        if(WishListController.getInstance().getWishListItemById(productId) != null){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Boolean.valueOf is true only for the text "true" in any case, so a missing or other value
     * hides the icon with GONE, which also frees its layout space. The context parameter shadows
     * the field.
     */
    public void showHideIcCart(ImageView mImageViewIcCart, Context mContext) {
        if (Boolean.valueOf(UserData.getInstance(mContext).getValue("if_available_for_purchase"))) {
            mImageViewIcCart.setVisibility(View.VISIBLE);
        } else {
            mImageViewIcCart.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the saved currency code as a literal pattern prefix with US separators, so 1234.5 with
     * "USD" gives "USD 1,234.50". The pattern has no required integer digit, so an amount below 1
     * would print as ".50"; this branch reformats it with "0.00" and prepends the currency, giving
     * "USD 0.50".
     */
    public String formatCurrency(double amount) {
        UserData userData = new UserData(KlassyWatchesApplication.getInstance());
        String strAmount = "";
        DecimalFormat formatter = new DecimalFormat(userData.getValue("currency") + " ###,###.00", DecimalFormatSymbols.getInstance(Locale.US));
        strAmount = String.valueOf(formatter.format(amount));
        if(amount < 1){
            DecimalFormat formatterDecimal = new DecimalFormat("0.00");
            strAmount = String.valueOf(formatterDecimal.format(amount));
            strAmount = userData.getValue("currency") + " " +strAmount;
        }
        return strAmount;
    }

    /**
     * Same grouping without a currency, so 1500 gives "1,500.00". Under the main pattern zero
     * would print as ".00", so it is reformatted to "0.00".
     */
    public String formatNumber(double amount){
        new UserData(KlassyWatchesApplication.getInstance());
        String strAmount = "";
        DecimalFormat formatter = new DecimalFormat("###,###.00", DecimalFormatSymbols.getInstance(Locale.US));
        strAmount = String.valueOf(formatter.format(amount));
        if(amount == 0){
            DecimalFormat formatterDecimal = new DecimalFormat("0.00");
            strAmount = String.valueOf(formatterDecimal.format(amount));
        }
        return strAmount;
    }

    /**
     * Same pattern with a currency supplied by the caller; below 1 the branch returns only the
     * two-decimal number with no currency text, so 0.5 gives "0.50".
     */
    public String formatCurrency(double amount,String currency) {
        String strAmount = "";
        DecimalFormat formatter = new DecimalFormat(currency + " ###,###.00", DecimalFormatSymbols.getInstance(Locale.US));
        strAmount = String.valueOf(formatter.format(amount));
        if(amount < 1){
            DecimalFormat formatterDecimal = new DecimalFormat("0.00");
            strAmount = String.valueOf(formatterDecimal.format(amount));
        }
        return strAmount;
    }

    /**
     * When the text contains the "*888*" marker, the first five characters (the marker's length)
     * are dropped and the marker is saved as a preference flag; otherwise the flag is removed. An
     * empty string comes back unchanged and leaves the flag as it was. Stripping by position
     * requires the marker to sit at the start.
     */
    public String setTestState(String baseUrl) {
        if (baseUrl.length() > 0) {
            if (baseUrl.contains("*888*")) {
                baseUrl = baseUrl.substring(5);
                String key = "*888*";
                String value = "*888*";
                UserData.getInstance(mContext).setValue(key, value);
            } else {
                UserData.getInstance(mContext).removeKey("*888*");
            }
        }
        return baseUrl;
    }


    /**
     * Both device flags come from boolean resources, so their values follow the resource set that
     * Android selects for the device configuration.
     */
    public boolean isTablet() {
        return mContext.getResources().getBoolean(R.bool.isTablet);
    }

    public boolean isSmartPhone() {
        return mContext.getResources().getBoolean(R.bool.isSmartPhone);
    }

    /**
     * Full-width, content-height params; margins are in pixels, in the order left, top, right,
     * bottom.
     */
    public LinearLayout.LayoutParams getLayoutParams(int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lLayoutParams.setMargins(left, top, right, bottom);
        return lLayoutParams;
    }

    public LinearLayout.LayoutParams setWidthHeightLayoutParams(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }

    /**
     * Width in pixels, taken from the current display metrics.
     */
    public int getWidthScreenDevice() {
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * A user counts as logged in when an "id" value is saved; the context parameter is used
     * instead of the field.
     */
    public Boolean isUserLogin(Context mContext){
        if(UserData.getInstance(mContext).getValue("id") != null){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Whether a main category exists is judged by the saved "gender" key.
     */
    public Boolean isHaveMainCategory(){
         if(UserData.getInstance(mContext).getValue("gender") != null){
             return true;
         }else{
             return false;
         }
    }
    /**
     * Null, blank or "N/A" give an empty string; "F" in either case gives the women label, and
     * every other value, including "M", gives the men label.
     */
    public String getGender(String gender){
        if( gender == null || gender.trim().toString().isEmpty() || gender.trim().equals("N/A")){
            return "";
        }else{
            return gender.toUpperCase().equals("F") ? mContext.getString(R.string.women) : mContext.getString(R.string.men);
        }
    }

    /**
     * True only when "intent_for" holds exactly "for_reset_password".
     */
    public Boolean isForResetPassword(){
        if(UserData.getInstance(mContext).getValue("intent_for") != null
                && UserData.getInstance(mContext).getValue("intent_for").equals("for_reset_password")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * A saved currency of "R" or "KHR" maps to "KHR"; any other saved value maps to "USD".
     */
    public String getCurrencySign(Context mContext){
        String  lCode = "KHR";
        if (   UserData.getInstance(mContext).getValue("currency").equals("R")
                || UserData.getInstance(mContext).getValue("currency").equals("KHR")){
            lCode = "KHR";
        } else {
            lCode = "USD";
        }
        return lCode;
    }

    /**
     * Any code that matches none of stamp, discount or cash back falls through to the earn-point
     * label.
     */
    public String getCardType(int cardType){
        if(cardType == CardType.STAMP.CODE){
            return mContext.getString(R.string.stamp_card);
        }

        if(cardType == CardType.DISCOUNT.CODE){
            return mContext.getString(R.string.discount_card);
        }
        if(cardType == CardType.CASE_BACK.CODE){
            return mContext.getString(R.string.cash_back_card);
        }
        return mContext.getString(R.string.earn_point_card);
    }

    /**
     * Stamp and point balances drop ".00", so 5.0 gives "5" plus the stamp label and 1500.0 gives
     * "1,500" plus the point label; discount and cash back balances use the saved-currency format,
     * for example "USD 12.00".
     */
    public String formatBalanceCardByType(int cardType,Double balance ){
        if(cardType == CardType.STAMP.CODE){
            return getInstance().formatNumber(balance).replace(".00","")+ " " + mContext.getString(R.string.stamp) ;
        }

        if(cardType == CardType.DISCOUNT.CODE){
            return getInstance().formatCurrency(balance);
        }
        if(cardType == CardType.CASE_BACK.CODE){
            return getInstance().formatCurrency(balance);
        }
        return getInstance().formatNumber(balance).replace(".00","") + " " + mContext.getString(R.string.point);
    }


    /**
     * Month uses Calendar's zero-based numbering, so 0 is January; the time of day is zeroed, so
     * any time fields in the pattern show midnight. The pattern uses the default locale.
     */
    public String convertDateToString(int year, int month, int dayOfMonth,String format) {
        SimpleDateFormat lFormat = new SimpleDateFormat(format);
        Calendar lCalendar = Calendar.getInstance();
        lCalendar.set(Calendar.YEAR, year);
        lCalendar.set(Calendar.MONTH, month);
        lCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        lCalendar.set(Calendar.HOUR_OF_DAY, 0);
        lCalendar.set(Calendar.MINUTE, 0);
        lCalendar.set(Calendar.SECOND, 0);
        lCalendar.set(Calendar.MILLISECOND, 0);

        return lFormat.format(lCalendar.getTime());
    }

    /**
     * A null date gives an empty string instead of throwing.
     */
    public String convertDateToString(Date date, String format) {
        if(date == null){
            return "";
        }
        SimpleDateFormat lFormat = new SimpleDateFormat(format);
        return lFormat.format(date);
    }

    public String convertTimeToString(Calendar calendar, String format) {
        SimpleDateFormat lFormat = new SimpleDateFormat(format);
        return lFormat.format(calendar.getTime());
    }

    /**
     * Returns null when the text does not match the pattern, so callers must check the result; the
     * initial new Date() is never returned.
     */
    public Date convertStringToDate(String string, String format) {
        SimpleDateFormat lFormat = new SimpleDateFormat(format);
        Date date = new Date();
        try {
            date = lFormat.parse(string);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return date;

    }

    /**
     * Builds the same zeroed-time calendar as the first convertDateToString but returns it
     * unformatted, for further use.
     */
    public Calendar getDate(int year, int month, int dayOfMonth) {
        Calendar lCalendar = Calendar.getInstance();
        lCalendar.set(Calendar.YEAR, year);
        lCalendar.set(Calendar.MONTH, month);
        lCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        lCalendar.set(Calendar.HOUR_OF_DAY, 0);
        lCalendar.set(Calendar.MINUTE, 0);
        lCalendar.set(Calendar.SECOND, 0);
        lCalendar.set(Calendar.MILLISECOND, 0);

        return lCalendar;
    }

    /**
     * Treats null, length zero and the literal text "null" as empty; String.equals matches only
     * another String, so a non-String CharSequence holding "null" is not caught by that check.
     */
    public boolean isStringNullOrEmpty(CharSequence charSequence) {
        if (charSequence == null) {
            return true;
        } else if (charSequence.equals("null")) {
            return true;
        } else if (charSequence.length() <= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Animates over 500 ms, moving right by the view's current height and ending fully opaque.
     */
    public void slideToRight(View view, int height) {
        view.animate()
                .translationX(view.getHeight())
                .alpha(1.0f)
                .setDuration(500)
                .start();
    }

    /**
     * Mirror of slideToRight: it moves left by the view's current height.
     */
    public void slideToLeft(View view, int height) {
        view.animate()
                .translationX(-view.getHeight())
                .alpha(1.0f)
                .setDuration(500)
                .start();
    }
    /**
     * Zero and negative quantities both count as out of stock.
     */
    public boolean isProductInStock(int qty) {
        if(qty > 0){
            return true;
        }else{
            return false;
        }
    }
}
