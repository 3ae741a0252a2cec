/*
 * Posts JSON bodies to a Shopify endpoint through the app's shared Volley queue. with() returns
 * one cached instance per relative URL from a static map, under that map's own lock, so all
 * callers for the same URL share its parameters. The caller sets the body with withParam and then
 * calls execute, which logs the response or a parsed error body. AssetJSONFile separately reads a
 * bundled asset as text.
 */
package com.garbenex.klassy.vemberfashion.Helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestApi {
    /**
     * Keyed by the relative URL passed to with(); entries are never removed.
     */
    private static final Map<String, RequestApi> RAs = new HashMap<String, RequestApi>();
    private String mUrl;
    private RequestQueue rq;
    private JSONObject mParams;
    private Context mContext;


    /**
     * Sets only the context; the URL and the request queue are filled only through with().
     */
    public RequestApi(Context context){mContext=context;}
    public static RequestApi with(String url, Context c) {

        synchronized ( RAs )
        {
            RequestApi ra = RAs.get( url );
            if (ra == null) {
                ra = new RequestApi(url, c);
                RAs.put( url, ra );
            }
            return ra;
        }
    }

    private RequestApi(String url, Context c) {
        mUrl = url;
        rq = VolleySingleton.getInstance(c).getRequestQueue();
    }

    public RequestApi withParam(JSONObject params) {
        mParams = params;
        return this;
    }

    /**
     * The address joins the test base, the relative URL and an access_token query: mUrl
     * "orders.json" becomes base + "orders.json?access_token=" + token. The same token is also
     * sent as a header.
     */
    public void execute() {
        String testUrl = Constant.testUrlShopify;
        String subUrl = mUrl+"?access_token="+Constant.tokenShopify;

        JsonObjectRequest req = new JsonObjectRequest( Request.Method.POST, testUrl+subUrl, mParams  , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("RequestApi", " Response: "+response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                // Only HTTP failures carry a body; timeouts and connection errors have no
                // networkResponse and are not logged here.
                if (networkResponse != null && networkResponse.data != null){
                    String jsonError = new String(networkResponse.data);
                    JSONObject errObj = null;
                    try {
                        errObj = new JSONObject(jsonError);
                        Log.e("RequestApi", "message_error:" + errObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }){
            @Override
            public Map getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("access_token", Constant.tokenShopify);
                return headers;
            }

        };
        req.addMarker(subUrl);
        rq.add(req);
    }

    /**
     * Cancels queued requests whose tag equals this URL, then clears the cache of the queue that
     * every instance shares.
     */
    public void cancel() {
        rq.cancelAll(mUrl);
        rq.getCache().clear();
    }

    /**
     * Reads the whole asset and decodes it with the platform default charset; an IOException from
     * open goes to the caller.
     */
    public static String AssetJSONFile (String filename,Context context) throws IOException {
        AssetManager manager = context.getAssets();
        InputStream file = manager.open(filename);
        byte[] formArray = new byte[file.available()];
        file.read(formArray);
        file.close();

        return new String(formArray);
    }
}
