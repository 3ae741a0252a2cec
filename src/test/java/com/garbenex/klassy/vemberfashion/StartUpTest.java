package com.garbenex.klassy.vemberfashion;

import android.app.Activity;

import com.garbenex.klassy.vemberfashion.SharePreference.UserData;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartUpTest extends AppTest {
    @Test
    public void splashLoadsTheShopAndLandsOnTheFirstPage() {
        Activity first = startApp();
        assertEquals(FirstPageActivity.class, first.getClass());
        UserData user = UserData.getInstance(first);
        assertEquals(SplashScreenActivity.shopInfo.optString("id"), user.getValue("shop_id"));
        assertEquals(SplashScreenActivity.shopShopifyInfo.optString("phone"), user.getValue("shop_phone"));
        assertTrue(user.getValue("category_list").contains("ACCESSORIES"));
    }
}
