/*
 * Declares realmGet$ and realmSet$ accessor pairs for a cart line: long id and product_id, an int
 * qty, a double unit price, and strings for name, image, currency, subTitle, pickup store and a
 * productObject value.
 */
package io.realm;

public interface ShoppingCartRealmProxyInterface {

    public long realmGet$id();
    public void realmSet$id(long value);
    public long realmGet$product_id();
    public void realmSet$product_id(long value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$image();
    public void realmSet$image(String value);

    public double realmGet$unit_price();
    public void realmSet$unit_price(double value);
    public String realmGet$currency();
    public void realmSet$currency(String value);
    public String realmGet$subTitle();
    public void realmSet$subTitle(String value);
    public String realmGet$storeBrandPickUp();
    public void realmSet$storeBrandPickUp(String value);
    public int realmGet$qty();
    public void realmSet$qty(int value);
    /**
     * A boxed Boolean, so this selection flag may be null as well as true or false.
     */
    public Boolean realmGet$isCheckBoxChecked();
    public void realmSet$isCheckBoxChecked(Boolean value);
    public String realmGet$productObject();
    public void realmSet$productObject(String productObj);
}
