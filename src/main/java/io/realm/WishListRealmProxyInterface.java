/*
 * Declares realmGet$ and realmSet$ accessor pairs for a wish-list entry. They cover product
 * identity, price and currency, the section the entry belongs to, stock and quantity counts, and a
 * wishObject string.
 */
package io.realm;

import java.util.Date;

public interface WishListRealmProxyInterface {

    public long realmGet$id();
    public void realmSet$id(long value);
    /**
     * Both id and product_id are long here, while ProductRealmProxyInterface keeps product_id as
     * an int.
     */
    public long realmGet$product_id();
    public void realmSet$product_id(long value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$image();
    public void realmSet$image(String value);
    public String realmGet$productType();
    public void realmSet$productType(String value);
    public double realmGet$unit_price();
    public void realmSet$unit_price(double value);
    public String realmGet$currency();
    public void realmSet$currency(String value);
    public String realmGet$inSectionName();
    public void realmSet$inSectionName(String value);
    public String realmGet$inSectionId();
    public void realmSet$inSectionId(String value);
    public int realmGet$inStock();
    public void realmSet$inStock(int value);
    public int realmGet$qty();
    public void realmSet$qty(int value);
    /**
     * Uses java.util.Date, the only field type here that is neither a primitive nor a String.
     */
    public Date realmGet$createAt();
    public void realmSet$createAt(Date value);
    public String realmGet$wishObject();
    public void realmSet$wishObject(String wishObject);
}
