/*
 * Declares realmGet$ and realmSet$ accessor pairs for a delivery record: string id, TAG, name,
 * address, note and tel, plus latitude and longitude as doubles. Every getter has a matching
 * setter.
 */
package io.realm;

public interface DeliveryRealmProxyInterface {

    public double realmGet$latitude();
    public double realmGet$longitude();
    public String realmGet$id();
    public String realmGet$TAG();
    public String realmGet$name();
    public String realmGet$address();
    public String realmGet$note();
    public String realmGet$tel();
    public void realmSet$id(String value);
    public void realmSet$TAG(String value);
    public void realmSet$name(String value);
    public void realmSet$address(String value);

    public void realmSet$latitude(double latitude);

    public void realmSet$longitude(double longitude);

    public void realmSet$note(String value);
    public void realmSet$tel(String value);
}
