/*
 * Starts every activity the app's manifest declares under Robolectric and gathers each failure
 * rather than stopping at the first. A signed-in user is written to UserData before the loop so
 * account and checkout screens can build. For each activity, extrasTheAppGives fills the intent
 * with what that screen reads, then setup() and idle() run inside the try.
 */
package com.garbenex.klassy.vemberfashion;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.garbenex.klassy.vemberfashion.Promotion.PromotionDetailActivity;

import com.garbenex.klassy.vemberfashion.SharePreference.UserData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ScreensTest extends AppTest {
    @Test
    @SuppressWarnings("unchecked")
    public void everyActivityInTheManifestOpens() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ActivityInfo[] activities = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                PackageManager.GET_ACTIVITIES).activities;
        List<String> failures = new ArrayList<>();
        // Signed in, as the account screens and the checkout are reached.
        UserData user = UserData.getInstance(RuntimeEnvironment.getApplication());
        user.setValue("id", "1");
        user.setValue("customer_shopify_id", "7001");
        user.setValue("phone", "012345678");
        user.setValue("customer_applied_card", "[]");
        for (ActivityInfo info : activities) {
            try {
                // A manifest name with no matching class throws here and is recorded like any
                // other failure.
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
                extrasTheAppGives(cls, intent);
                Robolectric.buildActivity(cls, intent).setup();
                idle();
            } catch (Throwable e) {
                failures.add(info.name + ": " + e);
                e.printStackTrace();
            }
        }
        // The joined list is the failure message, so one run names every broken screen; it passes
        // only when the list is empty.
        assertEquals(String.join("\n", failures), 0, failures.size());
    }

    /** The screens that read their subject from the intent get it the way their callers give it. */
    private static void extrasTheAppGives(Class<?> cls, Intent intent) throws Exception {
        // The file is read afresh for every activity, and the path is relative to the directory
        // the tests run in.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8"));
        String name = cls.getSimpleName();
        if (name.equals("MainSignInCreateAccountActivity"))
            intent.putExtra("is_click_from_first_page", RuntimeEnvironment.getApplication().getString(R.string.sign_in));
        if (name.equals("ShopGeneralInfoActivity")) intent.putExtra("data", "1");
        // This screen reads its promotion from a static field, not from an extra, so an empty JSON
        // object is set there instead.
        if (name.equals("PromotionDetailActivity")) PromotionDetailActivity.objPromotion = new org.json.JSONObject();
        if (name.equals("StoreDetailActivity")) intent.putExtra("data", data.getJSONArray("branches").get(0).toString());
        if (name.equals("ProductDetailActivity")) intent.putExtra("data", data.getJSONArray("products").get(0).toString());
        if (name.equals("CardDetailActivity")) intent.putExtra("data", data.getJSONArray("shop_cards").get(0).toString());
        if (name.matches("PurchaseHistoryDetailActivity|SelectMemberShipCardForPurchaseActivity"))
            intent.putExtra("data", "{}");
        if (name.equals("ReviewPaymentPurchaseActivity")) {
            intent.putExtra("discount_object", "{}");
            intent.putExtra("store_or_delivery_info", "{}");
        }
    }
}
