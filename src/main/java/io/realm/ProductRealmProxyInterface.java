/*
 * Declares realmGet$ and realmSet$ accessor pairs for a product entry: an int id and quantity, a
 * float unit price, and strings for name, image, currency, pickup store and a productObject value.
 */
package io.realm;

public interface ProductRealmProxyInterface {
    public String realmGet$storeBrandPickUp();
    public void realmSet$storeBrandPickUp(String value);
    public int realmGet$product_id();
    public void realmSet$product_id(int value);
    public int realmGet$qty();
    public void realmSet$qty(int value);
    public float realmGet$unit_price();
    public void realmSet$unit_price(float value);
    public String realmGet$productObject();
    public void realmSet$productObject(String value);
    public String realmGet$currency();
    public void realmSet$currency(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$image();
    public void realmSet$image(String value);
    /**
     * A boxed Boolean, so the checkbox state can also be null.
     */
    public Boolean realmGet$isCheckBoxChecked();
    public void realmSet$isCheckBoxChecked(Boolean value);

}
