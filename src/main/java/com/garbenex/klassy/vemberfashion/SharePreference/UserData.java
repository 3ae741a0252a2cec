/*
 * Wraps Android SharedPreferences to store user fields as strings, booleans and JSON in the "data"
 * file, with a lazily created shared instance. Static methods separately keep per-permission
 * first-ask flags in a "permission" file. Every setter writes through the one editor and calls
 * apply, so writes are asynchronous but are visible to later reads on the same instance.
 */
package com.garbenex.klassy.vemberfashion.SharePreference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import org.json.JSONObject;

public class UserData {
    /**
     * Created on the first getInstance call and reused afterwards, so the context passed on that
     * first call decides which preferences are bound.
     */
    private static UserData baseFunctionInstance = null;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public UserData(Context context) {
        sp = context.getSharedPreferences("data", 0);
        editor = sp.edit();
    }

    public static UserData getInstance(Context mContext) {
        if (baseFunctionInstance == null) {
            baseFunctionInstance = new UserData(mContext);
        }
        return baseFunctionInstance;
    }

    public UserData(Activity activity) {
        sp = activity.getSharedPreferences("data", Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public void setValue(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    public String getValue(String key) {
        // The customer id is read with an empty default and has every "kl" substring removed, so a
        // missing value gives an empty string. Other keys return null when absent.
        if (key.equals("customer_shopify_id")) {
            return sp.getString(key, "").replace("kl","");
        } else {
            return sp.getString(key, null);
        }
    }

    public void setValueBoolean(String key, Boolean value) {
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * A key that was never stored reads as true.
     */
    public Boolean getValueBolean(String key) {
        return sp.getBoolean(key, true);
    }

    public void setJSONValue(String key, JSONObject value) {
        Gson gson = new Gson();
        editor.putString(key, gson.toJson(value));
        editor.apply();
    }

    /**
     * Parses the string saved by setJSONValue with Gson. An absent key, or any exception while
     * parsing, leaves null as the result.
     */
    public JSONObject getJSONValue(String key) {
        Gson gson = new Gson();
        JSONObject object = null;
        try {
            object = gson.fromJson(sp.getString(key, null), JSONObject.class);
        } catch (Exception e) {

        }
        return object;
    }

    /**
     * Removes the profile keys one by one, each with its own apply. Other keys stay, and the
     * permission flags live in a separate file anyway.
     */
    public void clearUserInfoData() {
        removeKey("customer_shopify_id");
        removeKey("id");
        removeKey("name");
        removeKey("first_name");
        removeKey("last_name");
        removeKey("email");
        removeKey("phone");
        removeKey("thumb");
        removeKey("picture");
        removeKey("date_of_birth");

    }

    public void removeKey(String key) {
        editor.remove(key);
        editor.apply();
    }
    private static  String PREFS_FILE_NAME = "permission";

    public static void firstTimeAskingPermission(Context context, String permission, boolean isFirstTime){
        context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean(permission, isFirstTime).apply();
    }

    public static boolean isFirstTimeAskingPermission(Context context, String permission){

        // Defaults to true, so a permission that was never recorded counts as a first request
        // until firstTimeAskingPermission stores false for it.
        return context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).getBoolean(permission, true);
    }

}
