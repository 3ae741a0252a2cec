/*
 * Sends the app's HTTP calls through the shared Volley queue and reports each outcome to one
 * OnApiTaskCallBack listener, tagged with the caller's integer request code. makeApiRequest first
 * waits for a token from TokenHelper, then POSTs the caller's parameters plus fixed account fields
 * as JSON to Constant.testUrl. The other methods call Constant.testUrlShopify, either with GET
 * query strings or with POST bodies. Every request sends the headers built by getHeader. Call
 * setContext and setCallBackLister before a request; the shopifyRequestPostApi overloads and
 * shopifyRequestPostApiWithBody read rq, so with() (or an earlier makeApiRequest token callback)
 * must have set it first.
 */
package com.garbenex.klassy.vemberfashion.Helper;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.garbenex.klassy.vemberfashion.Helper.Token.TokenHelper;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class ApiService {

    //TAG
    private String TAG = "ApiService";

    //Interface
    public interface OnApiTaskCallBack {
        /**
         * Called when a request finishes without error; message is the server's success text or
         * the fixed "shopifyRequestSuccess", and response is the parsed body (it can be null from
         * shopifyRequestPostApiWithBody when the body is not JSON).
         */
        void onApiSuccessCallBack(int requestCode, String message, JSONObject response);

        /**
         * Called by makeApiRequest, both for a 2xx body whose error flag is true and for an error
         * body whose "message" field is a string.
         */
        void onApiErrorCallBack(int requestCode, String message);

        /**
         * Called by makeApiRequest only when an error body's "message" field is itself a JSON
         * object; the whole error body is passed on.
         */
        void onApiErrorObjCallBack(int requestCode, JSONObject response);

        /**
         * Used only by the makeShopifyApiRequest overload that takes data: body is that data
         * string parsed as JSON, and jsonObject is the server response.
         */
        void onApiSuccessWithSectionCallBack(int requestCode, String message, JSONObject body, JSONObject jsonObject);

        /**
         * internet is true only for a Volley NetworkError in the first makeShopifyApiRequest; the
         * message is the error body as a JSON string, or empty, or Volley's error message in the
         * data overload.
         */
        void onApiShopifyErrorCallBack(int statusCode, String message, Boolean internet);
    }

    //Global Variables
    private static final Map<String, ApiService> RAs = new HashMap<>();
    /**
     * Relative url stored by with() and appended to the Shopify base url by the three-argument
     * shopifyRequestPostApi.
     */
    private String mUrl;
    /**
     * JSON body stored by with(); both shopifyRequestPostApi overloads send it as the request
     * body.
     */
    private JSONObject mParams;
    /**
     * Single listener for every request on this instance; each handler checks it for null, so with
     * no listener the results are dropped.
     */
    private OnApiTaskCallBack mOnApiTaskCallBack;
    /**
     * Needed by VolleySingleton and UserData; makeApiRequest and the makeShopifyApiRequest
     * overloads read it when they run, so set it before calling them.
     */
    private Context mContext;
    /**
     * Queue used by the shopifyRequest* methods; it is assigned only in with() and in
     * makeApiRequest's token callback.
     */
    private RequestQueue rq;

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public void setCallBackLister(OnApiTaskCallBack mOnApiTaskCallBack) {
        this.mOnApiTaskCallBack = mOnApiTaskCallBack;
    }


    /**
     * The request is built only after TokenHelper delivers a token, so nothing is queued until
     * that callback runs, and results reach the listener asynchronously.
     */
    public void makeApiRequest(final int callBackCode, final Map<String, String> parameter, final String url) {

        TokenHelper.getInstance(new TokenHelper.TokenListener() {
            @Override
            public void onTokenResult(String token) {

                Map<String, String> param;

                if (parameter == null) {
                    param = new HashMap<>();
                } else {
                    param = parameter;
                }

                // These keys are put straight into the caller's map when one is given, so that map
                // comes back holding token, country and customer fields and overwrites any
                // same-named keys the caller set.
                param.put("token", token);
                param.put("country_id", Constant.countryID);
                param.put("country_code", Constant.countryCode);
                param.put("customer_id", UserData.getInstance(mContext).getValue("id"));
                param.put("branch_code", Constant.branchCode);
                // Fixed page size of 250 sent with every request from this method.
                param.put("per_page", String.valueOf(250));


                String testUrl = Constant.testUrl;
                logError(TAG, "baseUrl " + testUrl + url);
                logError(TAG, "param " + param);

                // Assigning rq here also readies the queue for later shopifyRequest* calls on this
                // instance.
                rq = VolleySingleton.getInstance(mContext).getRequestQueue();
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                        testUrl + url, new JSONObject(param), new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        logError(TAG, "response " + response);
                        // A 2xx reply can still signal failure: the field named by Constant.error
                        // decides between the error and success callbacks, and optBoolean yields
                        // false when the field is missing, so such replies count as success.
                        Boolean error = response.optBoolean(Constant.error);
                        String errorMessage = response.optString(Constant.errorMsg);
                        String message = response.optString(Constant.successMsg);

                        if (mOnApiTaskCallBack != null) {
                            if (error) {
                                mOnApiTaskCallBack.onApiErrorCallBack(callBackCode, errorMessage);
                            } else {
                                mOnApiTaskCallBack.onApiSuccessCallBack(callBackCode, message, response);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.e("Error: " + error.getMessage());
                        logError(TAG, "error_makeApiRequest" + error);
                        NetworkResponse response = error.networkResponse;
                        // Without a response body (for example a timeout or no connection) no
                        // callback fires, so callers get no signal for those failures.
                        if (response != null && response.data != null) {
                            String json = new String(response.data);
                            try {
                                JSONObject errorMsg = new JSONObject(json);
                                logError(TAG, "Message_Error:" + errorMsg.toString());

                                if (mOnApiTaskCallBack != null) {
                                    // The "message" field picks the callback: a string goes to
                                    // onApiErrorCallBack, a JSON object to onApiErrorObjCallBack,
                                    // and any other type or a missing field fires neither.
                                    if (errorMsg.opt("message") instanceof String) {
                                        mOnApiTaskCallBack.onApiErrorCallBack(callBackCode, errorMsg.optString("message"));
                                    }
                                    if (errorMsg.opt("message") instanceof JSONObject) {
                                        mOnApiTaskCallBack.onApiErrorObjCallBack(callBackCode, errorMsg);
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return getHeader();
                    }
                };
                // A timeout of 0 and a retry limit of -1 are given to Volley's DefaultRetryPolicy;
                // because its retry check compares the retries made against that limit, a failed
                // attempt is not sent again.
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                        -1,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                rq.add(jsonObjectRequest);
            }
        });

    }

    /**
     * The request goes through the shared VolleySingleton queue, and the parameters travel in the
     * query string, after any query the url already carries.
     */
    public void makeShopifyApiRequest(final int callBackCode, final Map<String, String> parameter, final String url) {

        Map<String, String> param;

        // A null map is swapped for an empty one so getQuery and the JSONObject body can iterate
        // it.
        if (parameter == null) {
            param = new HashMap<>();
        } else {
            param = parameter;
        }


        String testUrl = Constant.testUrlShopify;
        logError(TAG, "shopify_baseUrl " + testUrl + url + "?" + param);
        logError(TAG, "url " + testUrl + url);

        RequestQueue requestQueue = VolleySingleton.getInstance(mContext).getRequestQueue();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                testUrl + url + getQuery(url, param), new JSONObject(param), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                logError(TAG, "response " + response);

                if (mOnApiTaskCallBack != null) {
                    mOnApiTaskCallBack.onApiSuccessCallBack(callBackCode, "shopifyRequestSuccess", response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A NetworkError sets the internet flag to true with an empty message, so callers
                // can tell a connectivity problem apart from a server error.
                if (error instanceof NetworkError) {
                    if (mOnApiTaskCallBack != null) {
                        mOnApiTaskCallBack.onApiShopifyErrorCallBack(callBackCode, "", true);
                    }
                } else {
                    NetworkResponse response = error.networkResponse;
                    if (response != null && response.data != null) {
                        String json = new String(response.data);
                        try {
                            JSONObject errorMsg = new JSONObject(json);
                            if (mOnApiTaskCallBack != null) {
                                mOnApiTaskCallBack.onApiShopifyErrorCallBack(callBackCode, errorMsg.toString(), false);
                            }
                        } catch (JSONException e) {
                            // An error body that is not JSON still produces a callback, with an
                            // empty message and internet false.
                            if (mOnApiTaskCallBack != null) {
                                mOnApiTaskCallBack.onApiShopifyErrorCallBack(callBackCode, "", false);
                            }
                            e.printStackTrace();
                        }
                    }
                }
            }
        }) {
            @Override
            public Map getHeaders() throws AuthFailureError {
                return getHeader();
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);


    }


    /**
     * Works like the overload above, except that on success the caller's data string is parsed and
     * passed back alongside the response, so the caller can tell which section the reply belongs
     * to.
     */
    public void makeShopifyApiRequest(final int callBackCode, final Map<String, String> parameter, final String url, String data) {

        Map<String, String> param;

        if (parameter == null) {
            param = new HashMap<>();
        } else {
            param = parameter;
        }

        String testUrl = Constant.testUrlShopify;
        logError(TAG, "baseUrl " + testUrl + ":" + url);
        logError(TAG, "param " + param);

        RequestQueue requestQueue = VolleySingleton.getInstance(mContext).getRequestQueue();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                testUrl + url + getQuery(url, param), new JSONObject(param), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                logError(TAG, "response " + response);

                if (mOnApiTaskCallBack != null) {
                    try {
                        // If data is not valid JSON, the JSONException is caught and no callback
                        // fires for this success.
                        mOnApiTaskCallBack.onApiSuccessWithSectionCallBack(callBackCode, "shopifyRequestSuccess", new JSONObject(data), response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mOnApiTaskCallBack != null) {
                    // Unlike the other overload, the error body is not read; Volley's error
                    // message is passed instead and can be null.
                    mOnApiTaskCallBack.onApiShopifyErrorCallBack(callBackCode, error.getMessage(), false);
                }
            }
        }) {

            @Override
            public Map getHeaders() throws AuthFailureError {
                return getHeader();
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);

    }


    /**
     * When requestUrl has no entry in RAs, the params, url and queue are stored on this instance;
     * the instance itself is returned so a shopifyRequest* call can be chained on it.
     */
    public ApiService with(String requestUrl, JSONObject params, Context mContext) {
        synchronized (RAs) {
            ApiService postApiRequest = RAs.get(requestUrl);
            if (postApiRequest == null) {
                this.mParams = params;
                this.mUrl = requestUrl;
                rq = VolleySingleton.getInstance(mContext).getRequestQueue();
                RAs.put(requestUrl, postApiRequest);
            }
            return this;
        }
    }


    /**
     * The shopifyUrl argument is not used; the path comes from mUrl set by with(), followed by an
     * access_token query built from Constant.tokenShopify.
     */
    public void shopifyRequestPostApi(final int callBackCode, String shopifyUrl, Context mContext) {

        final String testUrl = Constant.testUrlShopify;
        // For example, if mUrl is "orders.json" this gives "orders.json?access_token=" followed by
        // the token.
        String urlNew = mUrl + "?" + "access_token=" + Constant.tokenShopify;
        logError(TAG, " api_post_shopify " + testUrl + mUrl);
        logError(TAG, " api_post_param " + mParams);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                testUrl + urlNew, mParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                logError(TAG, "response " + response);

                if (mOnApiTaskCallBack != null) {
                    mOnApiTaskCallBack.onApiSuccessCallBack(callBackCode, "shopifyRequestSuccess", response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logError(TAG, "error_post_api " + error);
                NetworkResponse response = error.networkResponse;
                logError(TAG, "NetworkResponse: " + response);
                // As in makeApiRequest, an error with no response body, or with a body that is not
                // JSON, reaches no callback.
                if (response != null && response.data != null) {
                    String json = new String(response.data);
                    try {
                        JSONObject errorMsg = new JSONObject(json);
                        logError(TAG, "api_post_error: " + errorMsg);
                        if (mOnApiTaskCallBack != null) {
                            mOnApiTaskCallBack.onApiShopifyErrorCallBack(callBackCode, errorMsg.toString(), false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            }
        }) {
            @Override
            public Map getHeaders() throws AuthFailureError {
                return getHeader();
            }
        };


        // The marker only tags the request in Volley's debug event log; no retry policy is set
        // here, so Volley's default applies.
        jsonObjectRequest.addMarker(urlNew);
        rq.add(jsonObjectRequest);
    }

    /**
     * Unlike the overload above, the caller picks the HTTP method and the url is used as given,
     * with no access_token added; the body is still mParams from with().
     */
    public void shopifyRequestPostApi(final int callBackCode, int method, String url, Context mContext) {

        final String testUrl = Constant.testUrlShopify;
        logError(TAG, " api_post_shopify " + testUrl + mUrl);
        logError(TAG, " api_post_param " + mParams);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method,
                testUrl + url, mParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                logError(TAG, " response " + response);

                if (mOnApiTaskCallBack != null) {
                    mOnApiTaskCallBack.onApiSuccessCallBack(callBackCode, "shopifyRequestSuccess", response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logError(TAG, "error_post_api " + error);
                NetworkResponse response = error.networkResponse;
                logError(TAG, "NetworkResponse: " + response);
                if (response != null && response.data != null) {
                    String json = new String(response.data);
                    try {
                        JSONObject errorMsg = new JSONObject(json);
                        logError(TAG, "api_post_error: " + errorMsg);
                        if (mOnApiTaskCallBack != null) {
                            mOnApiTaskCallBack.onApiShopifyErrorCallBack(callBackCode, errorMsg.toString(), false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            }
        }) {
            @Override
            public Map getHeaders() throws AuthFailureError {
                return getHeader();
            }

        };


        jsonObjectRequest.addMarker(url);
        rq.add(jsonObjectRequest);
    }

    /**
     * The body here is the mParams argument, not the field set by with(), and the request is a
     * StringRequest so that the JSON text can be sent as raw bytes under getBody.
     */
    public void shopifyRequestPostApiWithBody(final int callBackCode, String urlNew, JSONObject mParams) {

        final String testUrl = Constant.testUrlShopify;

        // toString is called at once, so a null mParams throws here before anything is queued.
        final String requestBody = mParams.toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, testUrl + urlNew, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                logError(TAG, " response " + response);
                JSONObject json = null;
                try {
                    // A reply that is not JSON leaves json null, and the success callback still
                    // fires with that null.
                    json = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (mOnApiTaskCallBack != null) {
                    mOnApiTaskCallBack.onApiSuccessCallBack(callBackCode, "shopifyRequestSuccess", json);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logError(TAG, "error_post_api " + error);
                NetworkResponse response = error.networkResponse;
                logError(TAG, "NetworkResponse: " + response);
                if (response != null && response.data != null) {
                    String json = new String(response.data);
                    try {
                        JSONObject errorMsg = new JSONObject(json);
                        logError(TAG, "api_post_error: " + errorMsg);
                        if (mOnApiTaskCallBack != null) {
                            mOnApiTaskCallBack.onApiShopifyErrorCallBack(callBackCode, errorMsg.toString(), false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            }
        }) {
            @Override
            public Map getHeaders() {
                return getHeader();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // The body is sent as UTF-8 bytes; if encoding fails, null is returned and
                    // Volley sends no body.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                // Matches the Content-Type in getHeader, so the server reads the body as JSON.
                return "application/json";
            }
        };

        stringRequest.addMarker(urlNew);
        rq.add(stringRequest);

    }


    /**
     * Builds HTTP Basic auth: the Shopify token and password are joined as "token:password" and
     * Base64-encoded with NO_WRAP, because a line break inside the header value would break the
     * header. A new map is returned on each call.
     */
    public Map getHeader() {
        String creds = String.format("%s:%s", Constant.tokenShopify, Constant.passwordShopify);
        String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
        Map<String, String> params = new HashMap<>();
        params.put("Content-Type", "application/json");
        params.put("Authorization", auth);
        return params;
    }

    /**
     * GET requests carry no body, so their parameters go in the query string: "?" starts it, or
     * "&" joins it to a query the url already has. For example, "products.json?limit=250" with
     * published_status=published gives "&published_status=published".
     */
    String getQuery(String url, Map<String, String> param) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : param.entrySet()) {
            // The first entry gets "?" only when the url has no query of its own; every later
            // entry, or every entry when it does, gets "&". Keys and values are percent-encoded by
            // Uri.encode, and an empty map gives an empty string.
            query.append(query.length() == 0 && !url.contains("?") ? "?" : "&")
                    .append(Uri.encode(entry.getKey())).append("=").append(Uri.encode(entry.getValue()));
        }
        return query.toString();
    }

    /**
     * Everything, including successful responses and parameter maps, is logged at error level
     * under the given tag.
     */
    void logError(String tag, String message) {
        Log.e(tag, message);
    }

}
