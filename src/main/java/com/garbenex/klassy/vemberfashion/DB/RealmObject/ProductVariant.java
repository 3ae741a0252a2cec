/*
 * Realm record for one product variant. Gson writes its fields by reflection, bypassing the
 * realmSet$ accessors, while the public getters read through realmGet$ so they also work once
 * Realm manages the object. Only id, product id, title, price and image id have public getters.
 * The three option strings and productName can be reached only through the proxy accessors.
 */
package com.garbenex.klassy.vemberfashion.DB.RealmObject;

import com.google.gson.annotations.SerializedName;

import io.realm.ProductVariantRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One variant of a product, filled by Gson from the product's "variants" array: the field names
 * (or their SerializedName) are the JSON keys. productName has no key there and stays null.
 */
public class ProductVariant extends RealmObject implements ProductVariantRealmProxyInterface {
    /**
     * id is the primary key, so two variants with the same id map to one stored row.
     */
    @PrimaryKey
    private long id;
    private long product_id;
    private String title;
    private String option1;
    private String option2;
    private String option3;
    /**
     * price is a double; a JSON object without a price key leaves it at 0.0.
     */
    private double price;
    /**
     * A JSON object without the image_id key leaves imageId at 0.
     */
    @SerializedName("image_id")
    private long imageId;
    private String productName;

    public ProductVariant() {
    }

    public long getId() {
        return realmGet$id();
    }

    public long getProductId() {
        return realmGet$product_id();
    }

    public String getTitle() {
        return realmGet$title();
    }

    public double getPrice() {
        return realmGet$price();
    }

    public long getImageId() {
        return realmGet$imageId();
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(long value) {
        id = value;
    }

    @Override
    public long realmGet$product_id() {
        return product_id;
    }

    @Override
    public void realmSet$product_id(long value) {
        product_id = value;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$title(String value) {
        title = value;
    }

    @Override
    public String realmGet$option1() {
        return option1;
    }

    @Override
    public void realmSet$option1(String value) {
        option1 = value;
    }

    @Override
    public String realmGet$option2() {
        return option2;
    }

    @Override
    public void realmSet$option2(String value) {
        option2 = value;
    }

    @Override
    public String realmGet$option3() {
        return option3;
    }

    @Override
    public void realmSet$option3(String value) {
        option3 = value;
    }

    @Override
    public double realmGet$price() {
        return price;
    }

    @Override
    public void realmSet$price(double value) {
        price = value;
    }

    @Override
    public long realmGet$imageId() {
        return imageId;
    }

    @Override
    public void realmSet$imageId(long value) {
        imageId = value;
    }

    @Override
    public String realmGet$productName() {
        return productName;
    }

    @Override
    public void realmSet$productName(String value) {
        productName = value;
    }
}
