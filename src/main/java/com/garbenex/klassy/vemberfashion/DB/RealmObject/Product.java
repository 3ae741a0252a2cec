/*
 * Realm record for a product row holding quantity, unit price, currency, name, image, a serialised
 * product string and a checkbox flag. Public getters and setters go through the realmGet$ and
 * realmSet$ accessors. These read the Java fields on an unmanaged object and are overridden by
 * Realm's proxy on a managed one, so code outside the accessors should not use the fields
 * directly.
 */
package com.garbenex.klassy.vemberfashion.DB.RealmObject;

import io.realm.ProductRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A product row. shop_id is queried by ProductController with int values and is not in the proxy
 * interface; nothing sets it, so it stays 0.
 */
public class Product extends RealmObject implements ProductRealmProxyInterface {
    /**
     * storeBrandPickUp is persisted but can be reached only through its proxy accessors.
     */
    private String storeBrandPickUp;
    /**
     * product_id is the primary key and has only a getter in the public API. It is written through
     * realmSet$product_id, and two rows cannot share a value.
     */
    @PrimaryKey
    private int product_id;
    private int shop_id;
    private int qty;
    /**
     * unit_price is a float here, while ShoppingCart and WishList keep a double, so copying a
     * price from them into a Product narrows it.
     */
    private float unit_price;
    private String productObject;
    private String currency;
    private String name;
    private String image;
    /**
     * Boxed Boolean, so it is null until set; unboxing a null into boolean throws
     * NullPointerException.
     */
    private Boolean isCheckBoxChecked;

    public Product() {
    }

    public int getProductId() {
        return realmGet$product_id();
    }

    public int getQty() {
        return realmGet$qty();
    }

    public void setQty(int qty) {
        realmSet$qty(qty);
    }

    public float getUnitPrice() {
        return realmGet$unit_price();
    }

    public void setUnitPrice(float unitPrice) {
        realmSet$unit_price(unitPrice);
    }

    /**
     * productObject is kept as one opaque string; this class does not parse it.
     */
    public String getProductObject() {
        return realmGet$productObject();
    }

    public void setProductObject(String productObject) {
        realmSet$productObject(productObject);
    }

    public String getCurrency() {
        return realmGet$currency();
    }

    public void setCurrency(String currency) {
        realmSet$currency(currency);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getImage() {
        return realmGet$image();
    }

    public void setImage(String image) {
        realmSet$image(image);
    }

    public Boolean getCheckBoxChecked() {
        return realmGet$isCheckBoxChecked();
    }

    public void setCheckBoxChecked(Boolean checkBoxChecked) {
        realmSet$isCheckBoxChecked(checkBoxChecked);
    }

    @Override
    public String realmGet$storeBrandPickUp() {
        return storeBrandPickUp;
    }

    @Override
    public void realmSet$storeBrandPickUp(String value) {
        storeBrandPickUp = value;
    }

    @Override
    public int realmGet$product_id() {
        return product_id;
    }

    @Override
    public void realmSet$product_id(int value) {
        product_id = value;
    }

    @Override
    public int realmGet$qty() {
        return qty;
    }

    @Override
    public void realmSet$qty(int value) {
        qty = value;
    }

    @Override
    public float realmGet$unit_price() {
        return unit_price;
    }

    @Override
    public void realmSet$unit_price(float value) {
        unit_price = value;
    }

    @Override
    public String realmGet$productObject() {
        return productObject;
    }

    @Override
    public void realmSet$productObject(String value) {
        productObject = value;
    }

    @Override
    public String realmGet$currency() {
        return currency;
    }

    @Override
    public void realmSet$currency(String value) {
        currency = value;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String value) {
        name = value;
    }

    @Override
    public String realmGet$image() {
        return image;
    }

    @Override
    public void realmSet$image(String value) {
        image = value;
    }

    @Override
    public Boolean realmGet$isCheckBoxChecked() {
        return isCheckBoxChecked;
    }

    @Override
    public void realmSet$isCheckBoxChecked(Boolean value) {
        isCheckBoxChecked = value;
    }
}
