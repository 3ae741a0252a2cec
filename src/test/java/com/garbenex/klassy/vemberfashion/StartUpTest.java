/*
 * Checks start-up and the store API client. The splash's loading chain saves the shop's data and
 * lands on the first page, and a start the server refused over a bad token goes on once
 * connectivity returns. ApiService sends a GET with query parameters and a POST with a JSON body,
 * handing each answer to its success callback. The token tests write the token and its date into
 * UserData, encrypted with the key FileHelper derives, so the app can read them.
 */
package com.garbenex.klassy.vemberfashion;

import android.app.Activity;

import com.garbenex.klassy.vemberfashion.Helper.ApiService;
import com.garbenex.klassy.vemberfashion.Helper.KlassyWatchesApplication;
import com.garbenex.klassy.vemberfashion.Helper.Token.TokenHelper;
import com.garbenex.klassy.vemberfashion.Security.FileHelper;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartUpTest extends AppTest {
    @Test
    public void splashLoadsTheShopAndLandsOnTheFirstPage() {
        Activity first = startApp();
        assertEquals(FirstPageActivity.class, first.getClass());
        UserData user = UserData.getInstance(first);
        // Each saved value must equal the field the splash filled from the server, so both sides
        // of the hand-over are checked.
        assertEquals(SplashScreenActivity.shopInfo.optString("id"), user.getValue("shop_id"));
        assertEquals(SplashScreenActivity.shopShopifyInfo.optString("phone"), user.getValue("shop_phone"));
        assertTrue(user.getValue("category_list").contains("ACCESSORIES"));
    }

    @Test
    public void aStartThatTheServerRefusedLoadsAgainWhenTheConnectionReturns() {
        // a token the server does not know, fetched an hour ago: the chain's first request is refused
        String key = FileHelper.getInstance().keyEncrypt(KlassyWatchesApplication.getInstance());
        userData().setValue("token", TokenHelper.encryptJSONAES("unknown", key));
        storeTokenDate(key, 1);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitUntil("the server's refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Invalid token".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        // Only the stored date changes between the refused start and the retry, which now sees it
        // as 15 hours old.
        storeTokenDate(key, 15);
        splash.onNetworkConnectionChanged(true);
        assertEquals(FirstPageActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void theStoreApiClientSendsAGetsParametersAndHandsOnAPostsAnswer() throws Exception {
        final JSONObject[] answer = new JSONObject[1];
        ApiService api = new ApiService();
        api.setContext(RuntimeEnvironment.getApplication());
        // Only the success callback records anything, so an error leaves answer[0] null and the
        // wait is not met.
        api.setCallBackLister(new ApiService.OnApiTaskCallBack() {
            public void onApiSuccessCallBack(int code, String message, JSONObject response) { answer[0] = response; }
            public void onApiErrorCallBack(int code, String message) { }
            public void onApiErrorObjCallBack(int code, JSONObject response) { }
            public void onApiSuccessWithSectionCallBack(int code, String message, JSONObject body, JSONObject section) { }
            public void onApiShopifyErrorCallBack(int code, String message, Boolean internet) { }
        });
        Map<String, String> params = new HashMap<>();
        params.put("ids", "6001");
        // Request code 1; the ids parameter narrows the products list to one, as the length check
        // shows.
        api.makeShopifyApiRequest(1, params, "products.json");
        waitUntil("the products", () -> answer[0] != null);
        assertEquals(1, answer[0].optJSONArray("products").length());

        // Cleared so the next wait cannot pass on the GET's answer.
        answer[0] = null;
        JSONObject body = new JSONObject().put("transaction", new JSONObject().put("kind", "sale"));
        assertSame(api, api.with("orders/450001/transactions.json", body, RuntimeEnvironment.getApplication()));
        api.shopifyRequestPostApiWithBody(2, "orders/450001/transactions.json", body);
        waitUntil("the transaction", () -> answer[0] != null);
        assertTrue(answer[0].optJSONObject("transaction").has("id"));
    }

    private static void storeTokenDate(String key, int hoursAgo) {
        // 3600_000L makes the product a long, so large hour counts do not overflow int. For 1 hour
        // this gives a time 3,600,000 ms before now, formatted to the minute.
        String date = new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date(System.currentTimeMillis() - hoursAgo * 3600_000L));
        userData().setValue("token_request_date", TokenHelper.encryptJSONAES(date, key));
    }
}
