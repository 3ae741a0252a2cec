/*
 * Realm record for one wish-list entry: product id, name, image, type, unit price, currency, the
 * section it came from, stock and quantity counts, a creation time and a serialised product
 * string. Public getters and setters go through the realmGet$ and realmSet$ accessors. These use
 * the Java fields on an unmanaged object and are overridden by Realm's proxy on a managed one.
 * Unlike ShoppingCart, every field here has a public getter and setter.
 */
package com.garbenex.klassy.vemberfashion.DB.RealmObject;

import java.util.Date;

import io.realm.RealmObject;
import io.realm.WishListRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

/**
 * One wish-list entry. The list is shown in createAt order.
 */
public class WishList extends RealmObject implements WishListRealmProxyInterface {
    /**
     * id is the primary key and is separate from product_id, so the class itself does not stop two
     * entries from pointing at the same product.
     */
    @PrimaryKey
    private long id;
    private long product_id;
    private String name;
    private String image;
    private String productType;
    /**
     * unit_price is a double, like ShoppingCart's and unlike Product's float.
     */
    private double unit_price;
    private String currency;
    private String inSectionName;
    /**
     * inSectionId is text, unlike the numeric id and product_id.
     */
    private String inSectionId;
    /**
     * inStock is an int and defaults to 0 on a new object, so an entry saved without setting it
     * reads as 0.
     */
    private int inStock;
    private int qty;
    /**
     * createAt stays null until setCreateAt is called, so entries meant to be ordered need it set
     * before they are saved.
     */
    private Date createAt;
    private String wishObject;

    public WishList() {
    }

    public long getId() {
        return realmGet$id();
    }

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

    public String getProductType() {
        return realmGet$productType();
    }

    public void setProductType(String productType) {
        realmSet$productType(productType);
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

    public String getInSectionName() {
        return realmGet$inSectionName();
    }

    public void setInSectionName(String inSectionName) {
        realmSet$inSectionName(inSectionName);
    }

    public String getInSectionId() {
        return realmGet$inSectionId();
    }

    public void setInSectionId(String inSectionId) {
        realmSet$inSectionId(inSectionId);
    }

    public int getInStock() {
        return realmGet$inStock();
    }

    public void setInStock(int inStock) {
        realmSet$inStock(inStock);
    }

    public int getQty() {
        return realmGet$qty();
    }

    /**
     * qty is stored as given, with no bound placed on it here.
     */
    public void setQty(int qty) {
        realmSet$qty(qty);
    }

    public Date getCreateAt() {
        return realmGet$createAt();
    }

    /**
     * On an unmanaged object the Date is kept by reference, so changing that same Date afterwards
     * changes this entry too. Realm stores its own copy once the object is managed.
     */
    public void setCreateAt(Date createAt) {
        realmSet$createAt(createAt);
    }

    public String getWishObject() {
        return realmGet$wishObject();
    }

    /**
     * wishObject is one string kept as is; this class never parses it.
     */
    public void setWishObject(String wishObject) {
        realmSet$wishObject(wishObject);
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
    public String realmGet$productType() {
        return productType;
    }

    @Override
    public void realmSet$productType(String value) {
        productType = value;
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
    public String realmGet$inSectionName() {
        return inSectionName;
    }

    @Override
    public void realmSet$inSectionName(String value) {
        inSectionName = value;
    }

    @Override
    public String realmGet$inSectionId() {
        return inSectionId;
    }

    @Override
    public void realmSet$inSectionId(String value) {
        inSectionId = value;
    }

    @Override
    public int realmGet$inStock() {
        return inStock;
    }

    @Override
    public void realmSet$inStock(int value) {
        inStock = value;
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
    public Date realmGet$createAt() {
        return createAt;
    }

    @Override
    public void realmSet$createAt(Date value) {
        createAt = value;
    }

    @Override
    public String realmGet$wishObject() {
        return wishObject;
    }

    @Override
    public void realmSet$wishObject(String wishObject) {
        this.wishObject = wishObject;
    }
}
