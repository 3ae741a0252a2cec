/*
 * Stores delivery records in the default Realm and reads them back through one shared instance
 * returned by getInstance. addDelivery copies the fields of a caller-built Delivery into a new
 * stored record on a background transaction. After that write commits, it tells the single
 * attached listener with ACTION_ADD_DATA. getDeliveries gathers every stored Delivery into an
 * ArrayList. A listener must be attached through callBackOnRealmDataDeliveryAttach before
 * addDelivery runs, or the success goes unreported.
 */
package com.garbenex.klassy.vemberfashion.DB.RealmObject.Controller;

import android.util.Log;

import com.garbenex.klassy.vemberfashion.DB.RealmObject.Delivery;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.UUID;

public class DeliveryController {

    private String TAG = DeliveryController.class.getSimpleName();

    public final String ACTION_ADD_DATA = "ACTION_ADD_DATA";
    public final String ACTION_DELETE_DATA = "ACTION_DELETE_DATA";

    private static DeliveryController baseFunctionInstance;

    /**
     * Creates the shared instance lazily on first call without locking, so every caller shares one
     * listener slot.
     */
    public static DeliveryController getInstance() {
        if (baseFunctionInstance == null) {
            baseFunctionInstance = new DeliveryController();
        }
        return baseFunctionInstance;
    }

    public void addDelivery(final Delivery delivery) {

        Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The primary key is a fresh random UUID string, so adding the same delivery twice
                // stores two records rather than updating one; the passed object is only read.
                Delivery newdDelivery = realm.createObject(Delivery.class, String.valueOf(UUID.randomUUID()));
                newdDelivery.setName(delivery.getName());
                newdDelivery.setAddress(delivery.getAddress());
                newdDelivery.setNote(delivery.getNote());
                newdDelivery.setTel(delivery.getTel());
                newdDelivery.setLatitude(delivery.getLatitude());
                newdDelivery.setLongitude(delivery.getLongitude());
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // Only one listener is held; a later attach replaces an earlier one, and with none
                // attached a successful write is silent.
                if (mListener != null) {
                    mListener.onRealmDataDeliveryCallBackSuccess(ACTION_ADD_DATA);
                }
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                // A failed write is only logged; the listener is not called.
                Log.e(TAG, error.toString());
            }
        });
    }

    public ArrayList<Delivery> getDeliveries() {

        Realm realm = Realm.getDefaultInstance();
        ArrayList<Delivery> mList = new ArrayList<>();
        // Only the list container is new; its elements are the objects returned by the query, in
        // result order.
        RealmResults<Delivery> realmResults = realm.where(Delivery.class).findAll();

        int length = realmResults.size();
        for (int i = 0; i < length; i++) {
            mList.add(realmResults.get(i));
        }
        return mList;
    }

    //------------------- Start call back controller----------------------
    private onRealmDataDeliveryInteractionListener mListener;

    public void callBackOnRealmDataDeliveryAttach(onRealmDataDeliveryInteractionListener listener) {
        this.mListener = listener;
    }

    public interface onRealmDataDeliveryInteractionListener {
        void onRealmDataDeliveryCallBackSuccess(String action);
    }
    //------------------- End call back controller ----------------------
}
