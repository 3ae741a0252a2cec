/*
 * Realm record for one delivery address: the latitude and longitude of a point plus name, address,
 * note and phone text. Each public getter and setter goes through the matching realmGet$ or
 * realmSet$ accessor. On an unmanaged object these read or write the Java field; on an object
 * managed by Realm, the library's proxy overrides them to use the stored row. Reads should
 * therefore not touch the fields directly.
 */
package com.garbenex.klassy.vemberfashion.DB.RealmObject;

import io.realm.DeliveryRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A saved delivery address. The id is a random UUID given at creation.
 */
public class Delivery extends RealmObject implements DeliveryRealmProxyInterface {
    private double latitude;
    private double longitude;
    /**
     * The id has no public setter and can only be written through realmSet$id. As primary key it
     * must be unique among stored deliveries.
     */
    @PrimaryKey
    private String id;
    /**
     * TAG is persisted but has only the proxy accessors, with no public getter or setter.
     */
    private String TAG;
    private String name;
    private String address;
    private String note;
    private String tel;

    public Delivery() {
    }

    public String getId() {
        return realmGet$id();
    }

    /**
     * Until set, latitude and longitude are 0.0, which reads the same as a point actually at 0,0.
     */
    public double getLatitude() {
        return realmGet$latitude();
    }

    public void setLatitude(double latitude) {
        realmSet$latitude(latitude);
    }

    public double getLongitude() {
        return realmGet$longitude();
    }

    public void setLongitude(double longitude) {
        realmSet$longitude(longitude);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getAddress() {
        return realmGet$address();
    }

    public void setAddress(String address) {
        realmSet$address(address);
    }

    public String getNote() {
        return realmGet$note();
    }

    public void setNote(String note) {
        realmSet$note(note);
    }

    public String getTel() {
        return realmGet$tel();
    }

    public void setTel(String tel) {
        realmSet$tel(tel);
    }

    @Override
    public double realmGet$latitude() {
        return latitude;
    }

    @Override
    public double realmGet$longitude() {
        return longitude;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$TAG() {
        return TAG;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$address() {
        return address;
    }

    @Override
    public String realmGet$note() {
        return note;
    }

    @Override
    public String realmGet$tel() {
        return tel;
    }

    @Override
    public void realmSet$id(String value) {
        id = value;
    }

    @Override
    public void realmSet$TAG(String value) {
        TAG = value;
    }

    @Override
    public void realmSet$name(String value) {
        name = value;
    }

    @Override
    public void realmSet$address(String value) {
        address = value;
    }

    @Override
    public void realmSet$latitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public void realmSet$longitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public void realmSet$note(String value) {
        note = value;
    }

    @Override
    public void realmSet$tel(String value) {
        tel = value;
    }
}
