/*
 * Realm record for one cart line: product id, name, image, unit price, currency, subtitle, pick-up
 * text, quantity, a checkbox flag and a serialised product string. Public getters and setters
 * delegate to the realmGet$ and realmSet$ accessors. These use the Java fields on an unmanaged
 * object and are overridden by Realm's proxy on a managed one. getAllItems does not read this line
 * at all; it asks the ShoppingCartController singleton, so any instance, saved or not, returns the
 * same list.
 */
package com.garbenex.klassy.vemberfashion.DB.RealmObject;

import com.garbenex.klassy.vemberfashion.DB.RealmObject.Controller.ShoppingCartController;

import java.util.ArrayList;

import io.realm.RealmObject;
import io.realm.ShoppingCartRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

/**
 * One cart line, keyed by the variant id. shop_id is queried by ShoppingCartController with int
 * values and is not in the proxy interface; nothing sets it, so it stays 0.
 */
public class ShoppingCart extends RealmObject implements ShoppingCartRealmProxyInterface {
    /**
     * Two lines can never hold the same variant id, while different variants of one product are
     * separate rows that share product_id.
     */
    @PrimaryKey
    private long id;
    private long product_id;
    private int shop_id;
    private String name;
    private String image;
    /**
     * unit_price is a double, unlike Product's float, so a value taken from a Product widens:
     * 19.99f becomes about 19.9899997711 as a double.
     */
    private double unit_price;
    private String currency;
    private String subTitle;
    private String storeBrandPickUp;
    private int qty;
    /**
     * Boxed Boolean, so it is null until set; unboxing null into boolean throws
     * NullPointerException.
     */
    private Boolean isCheckBoxChecked;
    private String productObject;

    public ShoppingCart() {
    }

    /**
     * Every line stored in the cart, as detached copies (not only this one).
     */
    public ArrayList<ShoppingCart> getAllItems() {
        // Because the result comes from the controller, calling this on an unmanaged ShoppingCart
        // still returns the stored lines.
        return ShoppingCartController.getInstance().getProducts();
    }

    public long getId() {
        return realmGet$id();
    }

    /**
     * Set the id before the object is stored, since it is the row's primary key.
     */
    public void setId(long id) {
        realmSet$id(id);
    }

    public long getProductId() {
        return realmGet$product_id();
    }

    public void setProductId(long productId) {
        realmSet$product_id(productId);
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

    public double getUnitPrice() {
        return realmGet$unit_price();
    }

    public void setUnitPrice(double unitPrice) {
        realmSet$unit_price(unitPrice);
    }

    public String getCurrency() {
        return realmGet$currency();
    }

    public void setCurrency(String currency) {
        realmSet$currency(currency);
    }

    public String getSubTitle() {
        return realmGet$subTitle();
    }

    public void setSubTitle(String subTitle) {
        realmSet$subTitle(subTitle);
    }

    public String getStoreBrandPickUp() {
        return realmGet$storeBrandPickUp();
    }

    public void setStoreBrandPickUp(String storeBrandPickUp) {
        realmSet$storeBrandPickUp(storeBrandPickUp);
    }

    public int getQty() {
        return realmGet$qty();
    }

    /**
     * setQty stores the value as given; this class puts no lower or upper bound on it, so zero or
     * negative counts pass through.
     */
    public void setQty(int qty) {
        realmSet$qty(qty);
    }

    public Boolean getCheckBoxChecked() {
        return realmGet$isCheckBoxChecked();
    }

    public void setCheckBoxChecked(Boolean checkBoxChecked) {
        realmSet$isCheckBoxChecked(checkBoxChecked);
    }

    public String getProductObject() {
        return realmGet$productObject();
    }

    /**
     * productObject is one string kept as is; this class never parses it.
     */
    public void setProductObject(String productObject) {
        realmSet$productObject(productObject);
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
    public double realmGet$unit_price() {
        return unit_price;
    }

    @Override
    public void realmSet$unit_price(double value) {
        unit_price = value;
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
    public String realmGet$subTitle() {
        return subTitle;
    }

    @Override
    public void realmSet$subTitle(String value) {
        subTitle = value;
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
    public int realmGet$qty() {
        return qty;
    }

    @Override
    public void realmSet$qty(int value) {
        qty = value;
    }

    @Override
    public Boolean realmGet$isCheckBoxChecked() {
        return isCheckBoxChecked;
    }

    @Override
    public void realmSet$isCheckBoxChecked(Boolean value) {
        isCheckBoxChecked = value;
    }

    @Override
    public String realmGet$productObject() {
        return productObject;
    }

    @Override
    public void realmSet$productObject(String productObj) {
        productObject = productObj;
    }
}
