/*
 * Stores and reads shopping cart entries in the default Realm database through one shared
 * controller reached by getInstance. Writes run either in a synchronous transaction that is
 * cancelled when an exception is thrown, or through executeTransactionAsync, which reports the
 * outcome to callbacks. Readers query ShoppingCart rows by id, product_id or shop_id and return
 * copies made by cloneObject rather than the live rows. Most counting methods count rows, but
 * getAllProductsShoppingCartCount sums quantities instead.
 */
package com.garbenex.klassy.vemberfashion.DB.RealmObject.Controller;

import android.util.Log;

import com.garbenex.klassy.vemberfashion.DB.RealmObject.ShoppingCart;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class ShoppingCartController {
    private static final String TAG = "ShoppingCartController";
    public static String actionDeleteData = "actionDeleteData";
    private static ShoppingCartController baseFunctionInstance;

    public final String ACTION_ADD_DATA = "ACTION_ADD_DATA";
    public final String ACTION_DELETE_DATA = "ACTION_DELETE_DATA";

    /**
     * Creates the controller on the first call and returns that same object on every later call.
     */
    public static ShoppingCartController getInstance() {
        if (baseFunctionInstance == null) {
            baseFunctionInstance = new ShoppingCartController();
        }

        return baseFunctionInstance;
    }

    // Detached copy of a cart entry, usable outside the Realm instance
    public ShoppingCart cloneObject(ShoppingCart shoppingCart) {
        // A null input gives null, which is how getProducts(long) reports that no entry has the
        // requested product_id.
        if (shoppingCart == null) {
            return null;
        }
        ShoppingCart obj = new ShoppingCart();
        obj.setId(shoppingCart.getId());
        obj.setCheckBoxChecked(shoppingCart.getCheckBoxChecked());
        obj.setCurrency(shoppingCart.getCurrency());
        obj.setImage(shoppingCart.getImage());
        obj.setName(shoppingCart.getName());
        obj.setProductId(shoppingCart.getProductId());
        obj.setProductObject(shoppingCart.getProductObject());
        obj.setQty(shoppingCart.getQty());
        obj.setStoreBrandPickUp(shoppingCart.getStoreBrandPickUp());
        obj.setSubTitle(shoppingCart.getSubTitle());
        obj.setUnitPrice(shoppingCart.getUnitPrice());

        return obj;
    }

    /**
     * Writes the entry in a synchronous transaction. insertOrUpdate updates a stored row that
     * shares the entry's primary key rather than adding a second one, and any exception cancels
     * the transaction so no partial write is kept.
     */
    public void addNewProduct(final ShoppingCart product) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            realm.insertOrUpdate(product);
            realm.commitTransaction();
        } catch (Exception ex) {
            realm.cancelTransaction();
        }
    }

    /**
     * Runs on a Realm background thread and removes only the first entry whose product_id matches;
     * failures reach onError and are only logged. Java picks this overload for an int argument,
     * while a long argument selects the synchronous deleteByProductId(long), which removes every
     * match and returns a status.
     */
    public void deleteByProductId(final int productID){
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
                                          @Override
                                          public void execute(Realm realm) {
                                              ShoppingCart result = realm.where(ShoppingCart.class).equalTo("product_id", productID).findFirst();
                                              result.deleteFromRealm();
                                          }
                                      }, new Realm.Transaction.OnSuccess() {
                                          @Override
                                          public void onSuccess() {
                                          }
                                      }, new Realm.Transaction.OnError() {
                                          @Override
                                          public void onError(Throwable error) {
                                              Log.e(TAG, error.toString());
                                          }
                                      }
        );
    }

    /**
     * Removes only the first row whose id matches, inside a synchronous transaction. It returns
     * true only if a row was deleted; an id with no row, or an exception (which cancels the
     * transaction), gives false.
     */
    public boolean deleteById(long shopProductId) {
        boolean deleteByIdStatus = false;
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();

            final  RealmResults<ShoppingCart> shoppingCarts = realm.where(ShoppingCart.class)
                    .equalTo("id", shopProductId)
                    .findAll();

            deleteByIdStatus = shoppingCarts.deleteFirstFromRealm();

            realm.commitTransaction();
        }catch (Exception e){
            realm.cancelTransaction();
        }

        return deleteByIdStatus;
    }

    /**
     * Unlike deleteById, this deletes every row with this product_id. deleteAllFromRealm reports
     * false when the query matched nothing, so the result is true only if at least one row was
     * removed.
     */
    public boolean deleteByProductId(long productId) {
        boolean deleteByProductIdStatus = false;
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();

            final  RealmResults<ShoppingCart> shoppingCarts = realm.where(ShoppingCart.class)
                    .equalTo("product_id", productId)
                    .findAll();

            deleteByProductIdStatus = shoppingCarts.deleteAllFromRealm();

            realm.commitTransaction();
        }catch (Exception e){
            realm.cancelTransaction();
        }

        return deleteByProductIdStatus;
    }

    /**
     * Adds add_qty to the stored quantity of the first entry with this product_id, so a negative
     * value lowers it: quantity 2 with add_qty 3 becomes 5, and with add_qty -1 becomes 1. The
     * update runs asynchronously, so the new value is not yet visible when this method returns.
     */
    public void updateProductQty(final int pro_id, final int add_qty) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                ShoppingCart realmProduct = realm.where(ShoppingCart.class).equalTo("product_id", pro_id).findFirst();
                realmProduct.setQty(realmProduct.getQty() + add_qty);
                realm.copyToRealmOrUpdate(realmProduct);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                Log.e(TAG, "ProductModel Name '" + pro_id + "' is updated.");
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                Log.e(TAG, error.toString());
            }
        });
    }

    /**
     * Copies each stored row through cloneObject in query order; an empty table gives an empty
     * list, not null.
     */
    public ArrayList<ShoppingCart> getProducts() {
        Realm realm = Realm.getDefaultInstance();
        ArrayList<ShoppingCart> products = new ArrayList<>();
        final RealmResults<ShoppingCart> allProducts = realm.where(ShoppingCart.class).findAll();
        int size = allProducts.size();
        for (int i = 0; i < size; i++) {
            products.add(cloneObject(allProducts.get(i)));
        }

        return products;
    }

    /**
     * Counts entries, not units: two entries with quantities 2 and 3 give 2, whereas
     * getAllProductsShoppingCartCount gives 5.
     */
    public int getProductShoppingCartCount() {
        return getProducts().size();
    }

    public ArrayList<ShoppingCart> getProductsCheckedOnly() {
        Realm realm = Realm.getDefaultInstance();
        ArrayList<ShoppingCart> products = new ArrayList<>();
        final RealmResults<ShoppingCart> allProducts = realm.where(ShoppingCart.class).findAll();
        int size = allProducts.size();
        for (int i = 0; i < size; i++) {
            // Only rows whose checkbox flag equals true are copied; rows with the flag set to
            // false are skipped.
            if(allProducts.get(i).getCheckBoxChecked().equals(true)){
                products.add(cloneObject(allProducts.get(i)));
            }
        }

        return products;
    }

    public int getProductCheckedCount() {
        return getProductsCheckedOnly().size();
    }

    /**
     * Returns a copy of the first row with this product_id, or null when no row has it.
     */
    public ShoppingCart getProducts(long productId) {
        Realm realm = Realm.getDefaultInstance();
        ShoppingCart shoppingCart = realm.where(ShoppingCart.class)
                .equalTo("product_id", productId)
                .findFirst();
        return cloneObject(shoppingCart);
    }

    public ArrayList<ShoppingCart> getProductsByShoppingCart(int shop_id) {
        Realm realm = Realm.getDefaultInstance();
        ArrayList<ShoppingCart> products = new ArrayList<>();
        final RealmResults<ShoppingCart> allProducts = realm.where(ShoppingCart.class)
                .equalTo("shop_id", shop_id).findAll();
        int size = allProducts.size();
        for (int i = 0; i < size; i++) {
            products.add(cloneObject(allProducts.get(i)));
        }

        return products;
    }

    /**
     * A row is returned only when both its shop_id and its product_id match.
     */
    public ArrayList<ShoppingCart> getProductsByShoppingCart(int shop_id, int product_id) {
        Realm realm = Realm.getDefaultInstance();
        ArrayList<ShoppingCart> products = new ArrayList<>();
        final RealmResults<ShoppingCart> allProducts = realm.where(ShoppingCart.class)
                .equalTo("shop_id", shop_id)
                .equalTo("product_id", product_id)
                .findAll();
        int size = allProducts.size();
        for (int i = 0; i < size; i++) {
            products.add(cloneObject(allProducts.get(i)));
        }

        return products;
    }

    /**
     * Clears the whole cart in a synchronous executeTransaction. deleteAllObject does the same,
     * but it runs the query before opening the transaction.
     */
    public void deleteAllProducts(){
        final Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(ShoppingCart.class).findAll().deleteAllFromRealm();
            }
        });
    }

    /**
     * Works like deleteById, except that every row with this id is removed rather than only the
     * first. An exception cancels the transaction and gives false.
     */
    public boolean deleteShoppingCartById(long shopProductId) {
        Realm realm = Realm.getDefaultInstance();
        boolean success = false;
        try {
            realm.beginTransaction();

            final RealmResults<ShoppingCart> shoppingCarts = realm.where(ShoppingCart.class)
                    .equalTo("id", shopProductId)
                    .findAll();

            success = shoppingCarts.deleteAllFromRealm();
            realm.commitTransaction();
        } catch (Exception e) {
            success = false;
            realm.cancelTransaction();
        }

        return success;
    }

    /**
     * Performs the same delete as deleteByProductId(long) but returns no status. The transaction
     * begins before the try block, so if beginTransaction itself throws, the catch and its
     * cancelTransaction are not reached.
     */
    public void deleteProduct(long productId) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        try {
            final RealmResults<ShoppingCart> shoppingCarts = realm.where(ShoppingCart.class)
                    .equalTo("product_id", productId)
                    .findAll();

            shoppingCarts.deleteAllFromRealm();
            realm.commitTransaction();
        } catch (Exception e) {
            realm.cancelTransaction();
        }

    }

    public void deleteProducts(final int shop_id) {
        final Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(ShoppingCart.class)
                        .equalTo("shop_id", shop_id)
                        .findAll()
                        .deleteAllFromRealm();
            }
        });
    }

    /**
     * Gives the same number as getProductsByShoppingCart(shop_id).size() without cloning each row.
     */
    public int countProductByShoppingCart(int shop_id) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<ShoppingCart> allProducts = realm.where(ShoppingCart.class)
                .equalTo("shop_id", shop_id)
                .findAll();
        return allProducts.size();
    }

    public int countProductById(long shopping_cart_id) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<ShoppingCart> allProducts = realm.where(ShoppingCart.class)
                .equalTo("id", shopping_cart_id)
                .findAll();

        return allProducts.size();
    }

    /**
     * Sets the quantity on the given object and writes it with insertOrUpdate, so a detached copy
     * from cloneObject is stored back into its row. The setter runs inside the transaction, which
     * a managed object requires before its field can change.
     */
    public void updateQty(int qty, ShoppingCart currentList) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        try{
            currentList.setQty(qty);
            realm.insertOrUpdate(currentList);
            realm.commitTransaction();
        }catch (Exception e){
            realm.cancelTransaction();
        }
    }

    /**
     * The stored flag changes only when shoppingCart is a managed object from a Realm on this
     * thread. On a detached copy from cloneObject the field is set in memory only, because no
     * insert follows.
     */
    public void updateIsCheckedBox(final boolean isChecked, final ShoppingCart shoppingCart) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                shoppingCart.setCheckBoxChecked(isChecked);
            }
        });
    }

    /**
     * The query and its size are taken before the transaction opens; the transaction then sets the
     * flag on each of those rows.
     */
    public void updateIsCheckedBoxToAllProduct(final boolean isChecked) {
        Realm realm = Realm.getDefaultInstance();
        final RealmResults<ShoppingCart> result = realm.where(ShoppingCart.class).findAll();
        final int exeSize = result.size();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (int i = 0; i < exeSize; i++) {
                    result.get(i).setCheckBoxChecked(isChecked);
                }
            }
        });
    }

    /**
     * Sums qty over every row rather than counting rows: entries with quantities 2 and 3 give 5.
     */
    public int getAllProductsShoppingCartCount() {
        int total = 0;
        Realm realm = Realm.getDefaultInstance();
        RealmResults<ShoppingCart> allProducts = realm.where(ShoppingCart.class)
                .findAll();
        int size = allProducts.size();
        for (int i = 0; i < size; i++) {
            total += allProducts.get(i).getQty();
        }

        return total;
    }

    public void deleteAllObject() {
        Realm realm = Realm.getDefaultInstance();

        final RealmResults<ShoppingCart> results = realm.where(ShoppingCart.class).findAll();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                results.deleteAllFromRealm();
            }
        });
    }

}
