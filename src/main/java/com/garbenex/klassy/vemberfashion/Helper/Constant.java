package com.garbenex.klassy.vemberfashion.Helper;

/**
 * Settings of the app. The server base URL is a setting: the system property
 * {@code klassy.server.url}, by default the stand-in server on this machine (see README).
 */
public class Constant {
    public static String serverUrl = System.getProperty("klassy.server.url", "http://127.0.0.1:8585/");
    public static String baseUrl = serverUrl + "api/";
    public static String testUrl = baseUrl;
    public static String testUrlShopify = serverUrl + "admin/";

    // Written at start-up from the encrypted assets "Constant" and "ShopifyToken".
    public static String URL_GET_TOKEN;
    public static String tokenShopify;
    public static String passwordShopify;

    public static String appKey = System.getProperty("klassy.app.key", "klassy-app-key");
    public static String branchCode = "KL001";
    public static String countryID = "1";
    public static String countryCode = "KH";

    // JSON keys of the servers' answers
    public static String error = "error";
    public static String errorMsg = "message";
    public static String successMsg = "message";
    public static String errors = "errors";

    public static String newProductArrival = "new_product_arrival";
    public static float DEFAULT_ZOOM_DIRECTION = 15f;
    public static int SCREEN_WITH;
    public static int SCREEN_HEIGHT;
}
