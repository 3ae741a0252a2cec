/*
 * Supplies an API token to a caller, reusing the locally stored one while it is younger than 14
 * hours and fetching a new one from the server otherwise. getInstance records the listener and
 * reads the encrypted request time from UserData, decrypting it with a key derived from the
 * package name. It then either calls back at once with the decrypted stored token or starts
 * serverRequest. A successful response stores both the encrypted token and the encrypted request
 * time, then calls the listener. The listener is one static field, so a later getInstance call
 * replaces the one an earlier pending request will notify.
 */
package com.garbenex.klassy.vemberfashion.Helper.Token;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.garbenex.klassy.vemberfashion.Helper.Constant;
import com.garbenex.klassy.vemberfashion.Helper.Global;
import com.garbenex.klassy.vemberfashion.Helper.KlassyWatchesApplication;
import com.garbenex.klassy.vemberfashion.Security.AES256Cipher;
import com.garbenex.klassy.vemberfashion.Security.AESUtils;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class TokenHelper {

    /**
     * Receives the token, either synchronously inside getInstance or later from the Volley
     * response callback.
     */
    public interface TokenListener {
        public void onTokenResult(String token);
    }

    private static TokenListener mListener;
    /**
     * Minute-precision format used both to write and to parse the stored request time; changing it
     * would leave already stored values unparseable.
     */
    private static final String DATE_FORMAT = "dd-MM-yyyy HH:mm";
    private static TokenHelper mTokenHelper = null;

    private TokenHelper() {

    }

    public static TokenHelper getInstance(TokenListener listener) {
        mListener = listener;
        if (mTokenHelper == null) {
            mTokenHelper = new TokenHelper();
        }
        UserData userData = new UserData(KlassyWatchesApplication.getInstance());
        // An absent or empty stored date means no token has been saved yet, so a server fetch is
        // needed.
        if (userData.getValue("token_request_date") == null
                || userData.getValue("token_request_date").length() == 0) {
            serverRequest(Constant.URL_GET_TOKEN);
        } else {
            Date dateTokenRequest = convertStringToDate(
                    decryptJSONAES(userData.getValue("token_request_date"), keyEncrypt(KlassyWatchesApplication.getInstance())),
                    DATE_FORMAT);
            long hour_diff = Global.getHourDifferenceDate(dateTokenRequest, Calendar.getInstance().getTime());
            // get new token if token already expired
            if (hour_diff >= 14 || hour_diff < 0) {
                serverRequest(Constant.URL_GET_TOKEN);
            } else {
                // The callback fires synchronously, before getInstance returns.
                mListener.onTokenResult(decryptJSONAES(userData.getValue("token"),
                        keyEncrypt(KlassyWatchesApplication.getInstance())));
            }
        }
        return mTokenHelper;
    }

    public static String encryptJSONAES(String value, String password) {
        String strResult = "";
        try {
            strResult = AES256Cipher.AES_Encode(value, password);

        } catch (Exception ex) {
            Log.e("Err: ", ex.getMessage() + "");
        }
        return strResult;
    }

    private static String decryptJSONAES(String strJSON, String password) {
        String strResult = "";
        try {
            strResult = AES256Cipher.AES_Decode(strJSON, password);


        } catch (Exception ex) {
            Log.e("Err: ", ex.getMessage() + "");

        }

        return strResult;

    }

    /**
     * The same key must come out on every call, or values stored earlier cannot be decrypted; the
     * fallback hashes the plain package name if AESUtils throws.
     */
    private static String keyEncrypt(Context context) {

        try {
            return getHash(AESUtils.encrypt(context.getPackageName()));
        } catch (Exception e) {
            return getHash(context.getPackageName());
        } finally {
            getHash("");
        }
    }

    /**
     * Returns the SHA-256 digest of the UTF-8 bytes as hex, or null for a null key or when
     * digesting fails and byteData stays null.
     */
    private static String getHash(String key) {
        MessageDigest md = null;
        byte[] byteData = null;
        if (key == null) {
            return null;
        }
        try {
            md = MessageDigest.getInstance("SHA-256");
            md.reset();
            byteData = md.digest(key.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return convertToHex(byteData);
    }

    static String convertToHex(byte[] data) {
        StringBuffer buf = null;
        if (data == null) {
            return null;
        } else {
            buf = new StringBuffer();
            // Only the first 8 digest bytes are converted, so the result is always 16 hex
            // characters; for example bytes 0x3A, 0x07 start the string as "3a07".
            for (int i = 0; i < 8; i++) {
                // The mask after >>> keeps the high nibble correct for negative bytes, e.g. 0xF0
                // sign-extends yet still yields 0xF.
                int halfByte = (data[i] >>> 4) & 0x0F;
                int twoHalve = 0;
                // Runs twice per byte: first the high nibble, then the low one set at the end of
                // the pass.
                do {
                    if ((0 <= halfByte) && (halfByte <= 9)) {
                        buf.append((char) ('0' + halfByte));
                    } else {
                        buf.append((char) ('a' + (halfByte - 10)));
                    }
                    halfByte = data[i] & 0x0F;
                } while (twoHalve++ < 1);
            }
        }
        return buf.toString();
    }

    /**
     * POSTs the app key and branch code as a JSON body to Constant.testUrl plus path, then stores
     * the token asynchronously in the response callback.
     */
    private static void serverRequest(String path) {
        final UserData userData = new UserData(KlassyWatchesApplication.getInstance());
        String baseUrl = Constant.baseUrl;
        String url = Constant.testUrl;
        Map<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("secret_key", Constant.appKey);
        jsonParams.put("branch_code", Constant.branchCode);
        RequestQueue queue = Volley.newRequestQueue(KlassyWatchesApplication.getInstance());
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url + path, new JSONObject(jsonParams),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // optBoolean yields false when the flag is absent, so a response without
                        // it is handled as success.
                        Boolean error = Boolean.valueOf(response.optBoolean(Constant.error));
                        // store the token
                        if (error == false) {
                            // The stored request time is taken when the response arrives, and the
                            // 14-hour window in getInstance counts from it.
                            String request_date = convertDateToString(
                                    Calendar.getInstance().getTime(), DATE_FORMAT);
                            JSONObject data = response.optJSONObject("data");
                            String token = data.optString("token");
                            userData.setValue("token_request_date", encryptJSONAES(request_date,
                                    keyEncrypt(KlassyWatchesApplication.getInstance())));
                            userData.setValue(
                                    "token",
                                    encryptJSONAES(token,
                                            keyEncrypt(KlassyWatchesApplication.getInstance())));
                            mListener.onTokenResult(token);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures do not reach the listener.
                NetworkResponse networkResponse = error.networkResponse;

            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");

                return headers;
            }

        };
        // The negative retry count means Volley makes no further attempt after the first failure.
        jsonObjReq.setRetryPolicy(
                new DefaultRetryPolicy(
                        0,
                        -1,
                        1.0f));
        queue.add(jsonObjReq);
    }

    static String convertDateToString(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            // Both conversion methods pin the same zone, so a stored time parses back to the same
            // instant whatever the device zone is.
            format.setTimeZone(TimeZone.getTimeZone("Asia/Phnom_Penh"));
        } catch (Exception e) {
        }
        return format.format(date);
    }

    static Date convertStringToDate(String value, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            format.setTimeZone(TimeZone.getTimeZone("Asia/Phnom_Penh"));
        } catch (Exception e) {
        }
        Date date = new Date();
        try {
            date = format.parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparseable input yields null rather than the current date assigned above.
            date = null;
        }
        return date;
    }
}
