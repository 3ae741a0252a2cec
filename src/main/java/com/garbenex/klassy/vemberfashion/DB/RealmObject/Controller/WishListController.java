/*
 * Keeps wish list entries in the default Realm database behind one shared controller; the private
 * constructor means callers can only reach it through getInstance. Adds and deletes run either in
 * synchronous transactions or through executeTransactionAsync, whose success and error callbacks
 * close the Realm instance opened for the call. Readers copy rows with cloneObject before closing
 * their Realm instance, so callers get objects that stay readable after the close. getAllItems
 * returns its copies ordered by createAt.
 */
package com.garbenex.klassy.vemberfashion.DB.RealmObject.Controller;

import android.util.Log;

import com.garbenex.klassy.vemberfashion.DB.RealmObject.WishList;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class WishListController {


    private static final String TAG = "WishListController";

    private static WishListController baseFunctionInstance;

    private WishListController(){}

    public final String ACTION_ADD_DATA = "ACTION_ADD_DATA";
    public final String ACTION_DELETE_DATA = "ACTION_DELETE_DATA";

    /**
     * Creates the single controller on the first call; every later call returns the same object.
     */
    public static WishListController getInstance(){
        if(baseFunctionInstance == null) {
            baseFunctionInstance = new WishListController();
        }

        return baseFunctionInstance;
    }

    // Detached copy of a wish list entry, usable outside the Realm instance
    public WishList cloneObject(WishList wishList) {
        // A null input gives null.
        if (wishList == null) {
            return null;
        }
        WishList obj = new WishList();
        obj.setId(wishList.getId());
        obj.setWishObject(wishList.getWishObject());
        obj.setCurrency(wishList.getCurrency());
        obj.setImage(wishList.getImage());
        obj.setCreateAt(wishList.getCreateAt());
        obj.setInSectionId(wishList.getInSectionId());
        obj.setInSectionName(wishList.getInSectionName());
        obj.setInStock(wishList.getInStock());
        obj.setName(wishList.getName());
        obj.setProductId(wishList.getProductId());
        obj.setProductType(wishList.getProductType());
        obj.setQty(wishList.getQty());
        obj.setUnitPrice(wishList.getUnitPrice());

        return obj;
    }

    /**
     * Synchronously inserts or updates the full entry. An exception cancels the transaction, and
     * the Realm instance is closed on both paths.
     */
    public void addNewProductWishList(final WishList product) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            realm.insertOrUpdate(product);
            realm.commitTransaction();
        } catch (Exception ex) {

            realm.cancelTransaction();
        }
        realm.close();
    }

    /**
     * Creates a new row asynchronously with product.getId() as its primary key and copies only
     * productId, currency, inSectionId, wishObject and image, so the other fields keep their
     * defaults. createObject fails if that key is already stored, and the error is then logged.
     * The outer Realm stays open until one of the callbacks closes it.
     */
    public void addNewProductWishList(final WishList product, final int position){
        final Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
                                          @Override
                                          public void execute(Realm realm) {
                                              WishList realmProduct = realm.createObject(WishList.class, product.getId());
                                              realmProduct.setProductId(product.getProductId());
                                              realmProduct.setCurrency(product.getCurrency());
                                              realmProduct.setInSectionId(product.getInSectionId());
                                              realmProduct.setWishObject(product.getWishObject());
                                              realmProduct.setImage(product.getImage());
                                          }
                                      }, new Realm.Transaction.OnSuccess() {
                                          @Override
                                          public void onSuccess() {
                                              realm.close();
                                          }
                                      }, new Realm.Transaction.OnError() {
                                          @Override
                                          public void onError(Throwable error) {
                                              Log.e(TAG, error.toString());
                                              realm.close();
                                          }
                                      }
        );
    }

    /**
     * Commits only when at least one row was deleted. A product_id with no rows cancels the empty
     * transaction and returns false, and an exception also returns false.
     */
    public boolean deleteWishListByProductID(long productId) {
        Realm realm = Realm.getDefaultInstance();
        boolean deleteSuccess = false;
        realm.beginTransaction();
        try {
            final RealmResults<WishList> wishLists = realm.where(WishList.class)
                    .equalTo("product_id", productId)
                    .findAll();
            deleteSuccess = wishLists.deleteAllFromRealm();
        }catch (Exception e){
            realm.cancelTransaction();
            realm.close();
            return deleteSuccess;
        }
        if (deleteSuccess){
            realm.commitTransaction();
        }else{
            realm.cancelTransaction();
        }
        realm.close();

        return deleteSuccess;
    }

    /**
     * Performs the same delete as deleteWishListByProductID, but commits whether or not any row
     * matched. The return value still tells whether anything was removed.
     */
    public boolean deleteItemByProductID(long productId) {
        Realm realm = Realm.getDefaultInstance();
        boolean deleteSuccess = false;
        realm.beginTransaction();
        try {
            final RealmResults<WishList> wishLists = realm.where(WishList.class)
                    .equalTo("product_id", productId)
                    .findAll();
            deleteSuccess = wishLists.deleteAllFromRealm();
            realm.commitTransaction();
        }catch (Exception e){
            deleteSuccess = false;
            realm.cancelTransaction();
        }
        realm.close();

        return deleteSuccess;
    }

    /**
     * Asynchronous version that removes only the first row with this product_id. Java chooses this
     * overload over deleteItemByProductID(long) when the first argument is an int.
     */
    public void deleteItemByProductID(final int productID, final int index){
        final Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
                                          @Override
                                          public void execute(Realm realm) {
                                              WishList result = realm.where(WishList.class).equalTo("product_id", productID).findFirst();
                                              result.deleteFromRealm();
                                          }
                                      }, new Realm.Transaction.OnSuccess() {
                                          @Override
                                          public void onSuccess() {
                                              realm.close();
                                          }
                                      }, new Realm.Transaction.OnError() {
                                          @Override
                                          public void onError(Throwable error) {
                                              Log.e(TAG, "REALM_DELETE_ERROR " + error.toString());
                                              realm.close();
                                          }
                                      }
        );
    }

    /**
     * The match is copied before realm.close() because a managed object can no longer be read once
     * its Realm is closed. When no row matches, the method returns null.
     */
    public WishList getWishListItemById(final long productId) {
        Realm realm = Realm.getDefaultInstance();
        WishList wishList = realm.where(WishList.class)
                .equalTo("product_id", productId).findFirst();
        WishList result = null;
        if (wishList != null){
            result = getInstance().cloneObject(wishList);
        }
        realm.close();
        return result;
    }

    public ArrayList<WishList> getAllItems() {
        Realm realm = Realm.getDefaultInstance();
        ArrayList<WishList> list = new ArrayList<WishList>();
        // findAllSorted orders the rows ascending, so the entry with the smallest createAt comes
        // first.
        RealmResults<WishList> wishLists = realm.where(WishList.class).findAllSorted("createAt");

        // Each row is cloned inside the loop, before the close below, for the same reason as in
        // getWishListItemById.
        for(int i = 0; i < wishLists.size(); i++){
            WishList wishList = getInstance().cloneObject(wishLists.get(i));
            list.add(wishList);
        }
        realm.close();

        return list;
    }

    public void deleteWishlisById() {
    }


}
