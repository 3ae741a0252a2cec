/*
 * Declares realmGet$ and realmSet$ accessor pairs for a product variant: long id, product_id and
 * imageId, a double price, a title and a product name, and three option strings, option1 to
 * option3.
 */
package io.realm;

public interface ProductVariantRealmProxyInterface {


    public long realmGet$id();
    public void realmSet$id(long value);
    public long realmGet$product_id();
    public void realmSet$product_id(long value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$option1();
    public void realmSet$option1(String value);
    public String realmGet$option2();
    public void realmSet$option2(String value);
    public String realmGet$option3();
    public void realmSet$option3(String value);
    public double realmGet$price();
    public void realmSet$price(double value);
    public long realmGet$imageId();
    public void realmSet$imageId(long value);
    public String realmGet$productName();
    public void realmSet$productName(String value);

}
