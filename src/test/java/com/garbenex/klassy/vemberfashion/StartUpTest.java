package com.garbenex.klassy.vemberfashion;

import android.app.Activity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartUpTest extends AppTest {
    @Test
    public void splashLoadsTheShopAndLandsOnTheFirstPage() {
        Activity first = startApp();
        assertEquals(FirstPageActivity.class, first.getClass());
    }
}
