package com.garbenex.klassy.vemberfashion.Model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A product row built from a product JSON object. The price is the first variant's, as the API
 * sends it (a string such as "19.99"), or empty when there is no variant.
 */
public class ProductItemModel {
    private JSONObject productObject;
    private String price = "";

    public ProductItemModel(JSONObject product) {
        this.productObject = product;
        JSONArray variants = product.optJSONArray("variants");
        if (variants != null && variants.length() > 0) {
            price = variants.optJSONObject(0).optString("price");
        }
    }

    public String getPrice() {
        return price;
    }

    public JSONObject getProductObject() {
        return productObject;
    }
}
