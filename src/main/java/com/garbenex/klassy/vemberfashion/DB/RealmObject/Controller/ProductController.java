/*
 * Manages cart products stored in the default Realm behind a shared instance, with many operations
 * static. addNewProduct and deleteItemByID run as background transactions and report
 * ACTION_ADD_DATA or ACTION_DELETE_DATA to up to two attached listeners after commit. The other
 * updates and deletes run synchronously on the caller's thread. Reads query the product_id or
 * shop_id fields, or the checkbox flag, and copy the results into ArrayLists or reduce them to
 * counts and quantity sums. The listeners are instance fields, so no static method notifies them,
 * and deleteProduct notifies from inside its transaction with actionDeleteData.
 */
package com.garbenex.klassy.vemberfashion.DB.RealmObject.Controller;

import android.util.Log;

import com.garbenex.klassy.vemberfashion.DB.RealmObject.Product;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class ProductController {

    private static final String TAG = ProductController.class.getSimpleName();
    private static ProductController baseFunctionInstance;

    /**
     * Creates the shared instance lazily on first call without locking; the listener fields live
     * on this one instance.
     */
    public static ProductController getInstance() {

        if (baseFunctionInstance == null) {
            baseFunctionInstance = new ProductController();
        }
        return baseFunctionInstance;
    }

    public final String ACTION_ADD_DATA = "ACTION_ADD_DATA";
    public final String ACTION_DELETE_DATA = "ACTION_DELETE_DATA";

    /**
     * Its text differs from ACTION_DELETE_DATA, so a listener matching ACTION_DELETE_DATA will not
     * match deletes reported by deleteProduct.
     */
    public static String actionDeleteData = "actionDeleteData";

    public void addNewProduct(final Product pro) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Uses the caller's product id as primary key, so an id already stored makes
                // createObject throw; the add then ends in onError, is only logged, and no
                // listener is called.
                Product productModel = realm.createObject(Product.class, pro.getProductId());

                productModel.setCheckBoxChecked(pro.getCheckBoxChecked());
                productModel.setCurrency(pro.getCurrency());
                productModel.setImage(pro.getImage());
                productModel.setName(pro.getName());
                productModel.setQty(pro.getQty());
                productModel.setUnitPrice(pro.getUnitPrice());
                productModel.setProductObject(pro.getProductObject());
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // On commit, both listeners fire, first the general one and then the add/delete
                // one; either may be absent.
                if (mListener != null) {
                    mListener.onRealmDataAttach(ACTION_ADD_DATA);
                }

                if (mAddOrDeleteProduct != null) {
                    mAddOrDeleteProduct.onRealmAddOrDeleteDataAttach(ACTION_ADD_DATA);
                }
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                Log.e(TAG, error.toString());
            }
        });
    }

    /**
     * Deletes the first product whose product_id equals the id, on a background thread; listeners
     * receive ACTION_DELETE_DATA only after the transaction commits.
     */
    public void deleteItemByID(final int productID) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new io.realm.Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // obtain the results of a query
                Product product = realm.where(Product.class).equalTo("product_id", productID).findFirst();
                product.deleteFromRealm();
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                if (mListener != null) {
                    mListener.onRealmDataAttach(ACTION_DELETE_DATA);
                }
                if (mAddOrDeleteProduct != null) {
                    mAddOrDeleteProduct.onRealmAddOrDeleteDataAttach(ACTION_DELETE_DATA);
                }
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                Log.e(TAG, error.toString());
            }
        });
    }

    public static void updateProductQty(final int pro_id, final int add_qty) {
        final Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Adds add_qty to the stored quantity, so a negative value lowers it; for example,
                // a quantity of 2 with add_qty 3 becomes 5.
                Product product = realm.where(Product.class).equalTo("product_id", pro_id).findFirst();
                product.setQty(product.getQty() + add_qty);
                realm.copyToRealmOrUpdate(product);

            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                Log.e(TAG,  "ProductModel Name '" + pro_id + "' is updated.");
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                Log.e(TAG, error.toString());
            }
        });

    }

    /**
     * Returns every stored product, so getProductShoppingCartCount counts product rows, not units.
     */
    public ArrayList<Product> getProducts() {

        Realm realm = Realm.getDefaultInstance();
        ArrayList<Product> mList = new ArrayList<>();
        RealmResults<Product> realmResults = realm.where(Product.class).findAll();
        int length = realmResults.size();
        for (int i = 0; i < length; i++) {
            mList.add(realmResults.get(i));
        }
        return mList;
    }
    /**
     * For two products with quantities 3 and 1, this gives 2, while
     * getAllProductsShoppingCartCount gives 4.
     */
    public int getProductShoppingCartCount() {
        return getProducts().size();
    }


    //------------------Find products by is checked box-----------------------
    public static ArrayList<Product> getProductsCheckedOnly() {

        Realm realm = Realm.getDefaultInstance();
        ArrayList<Product> mList = new ArrayList<>();
        RealmResults<Product> realmResults = realm.where(Product.class).findAll();
        int length = realmResults.size();
        for (int i = 0; i < length; i++) {
            // The filter runs in Java over every product rather than in the Realm query;
            // equals(true) compares the returned flag with a boxed true.
            if (realmResults.get(i).getCheckBoxChecked().equals(true)) {
                mList.add(realmResults.get(i));
            }
        }
        return mList;
    }
    public static int getProductCheckedCount() {
        return getProductsCheckedOnly().size();
    }

    public static Product getProducts(int productId) {

        Realm realm = Realm.getDefaultInstance();
        ArrayList<Product> mList = new ArrayList<>();
        // Returns one stored product with this id, or null when none matches, since findFirst
        // yields null on an empty result.
        return realm.where(Product.class).equalTo("product_id", productId).findFirst();
    }

    /**
     * Collects every product whose shop_id equals the given cart id.
     */
    public static ArrayList<Product> getProductsByShoppingCart(int shopId) {

        Realm realm = Realm.getDefaultInstance();
        ArrayList<Product> mList = new ArrayList<>();
        RealmResults<Product> realmResults = realm
                .where(Product.class)
                .equalTo("shop_id", shopId)
                .findAll();
        int length = realmResults.size();
        for (int i = 0; i < length; i++) {
            mList.add(realmResults.get(i));
        }
        return mList;
    }
    /**
     * Both shop_id and product_id must match; the result is a list because the query uses findAll.
     */
    public static ArrayList<Product> getProductsByShoppingCart(int shopId, int productId) {

        Realm realm = Realm.getDefaultInstance();
        ArrayList<Product> mList = new ArrayList<>();
        RealmResults<Product> realmResults = realm.where(Product.class)
                .equalTo("shop_id", shopId)
                .equalTo("product_id", productId)
                .findAll();
        int length = realmResults.size();
        for (int i = 0; i < length; i++) {
            mList.add(realmResults.get(i));
        }
        return mList;
    }
    /**
     * Deletes every product synchronously on the caller's thread without notifying either
     * listener.
     */
    public static void deleteAllProducts() {
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(Product.class).findAll().deleteAllFromRealm();
            }
        });
    }
    public void deleteProduct(final int product_id) {
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                final Product product = realm
                        .where(Product.class)
                        .equalTo("product_id", product_id)
                        .findFirst();
                product.deleteFromRealm();
                // Runs inside the transaction, so the listener is called before the delete
                // commits, and it receives actionDeleteData rather than ACTION_DELETE_DATA.
                if (mListener != null) mListener.onRealmDataAttach(actionDeleteData);
            }
        });
    }
    /**
     * Removes every product of the given cart id synchronously, without notifying listeners.
     */
    public static void deleteProducts(final int shoppingCartId) {
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(Product.class)
                        .equalTo("shop_id", shoppingCartId)
                        .findAll()
                        .deleteAllFromRealm();
            }
        });
    }


    /**
     * Counts product rows for the cart, not the sum of their quantities.
     */
    public static int countProductByShoppingCart(int shopId) {

        Realm realm = Realm.getDefaultInstance();
        return realm.where(Product.class)
                .equalTo("shop_id", shopId)
                .findAll()
                .size();
    }


    /**
     * The new value persists only when product_obj is a managed object from this Realm; the
     * quantity is replaced, not added as in updateProductQty.
     */
    public void updateQty(final int qty, final Product product_obj) {

        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                product_obj.setQty(qty);
            }
        });
    }



    /**
     * Like updateQty, the flag is stored only when product_obj is a managed object of the default
     * Realm.
     */
    public static void updateIsCheckedBox(final boolean isChecked, final Product product_obj) {

        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                product_obj.setCheckBoxChecked(isChecked);
            }
        });
    }

    public static void updateIsCheckedBoxToAllProduct(final boolean isChecked) {

        final Realm realm = Realm.getDefaultInstance();
        // The query runs before the transaction and its results stay live, so the loop inside sets
        // the flag on every product found, synchronously.
        final RealmResults<Product> result = realm.where(Product.class).findAll();
        final int size = result.size();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (int i = 0; i < size; i++) {
                    result.get(i).setCheckBoxChecked(isChecked);
                }
            }
        });
    }


    public int getAllProductsShoppingCartCount() {

        Realm realm = Realm.getDefaultInstance();
        ArrayList<Product> mList = new ArrayList<>();
        RealmResults<Product> realmResults = realm.where(Product.class).findAll();
        // Sums quantities over all products; for example, quantities 2 and 5 give 7.
        int size = realmResults.size(), total = 0;
        for (int i = 0; i < size; i++) {
            total += realmResults.get(i).getQty();
        }
        return total;
    }

    /**
     * Same effect as deleteAllProducts, but the query is taken before the transaction and this is
     * an instance method.
     */
    public void deleteAllObject() {
        // Use the class object to delete all instances
        final Realm realm = Realm.getDefaultInstance();
        final RealmResults<Product> results = realm.where(Product.class).findAll();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                results.deleteAllFromRealm();
            }
        });
    }


    //------------------- Start call back controller----------------------
    private onRealmDataInteractionListener mListener;

    /**
     * Holds a single listener, replaced on each attach; passing null stops notifications from the
     * three methods that use it.
     */
    public void callBackOnRealmDataAttach(onRealmDataInteractionListener listener) {
        this.mListener = listener;
    }

    public interface onRealmDataInteractionListener {
        void onRealmDataAttach(String action);
    }
    //------------------- End call back controller ----------------------

    //------------------- Start call back controller ----------------------
    private onRealmAddOrDeleteProductDataListener mAddOrDeleteProduct;

    /**
     * A second slot, notified only by addNewProduct and deleteItemByID after their transactions
     * commit.
     */
    public void callBackOnRealmAddOrDeleteProductDataAttach(onRealmAddOrDeleteProductDataListener listener) {
        this.mAddOrDeleteProduct = listener;
    }

    public interface onRealmAddOrDeleteProductDataListener {
        void onRealmAddOrDeleteDataAttach(String action);
    }
    //------------------- End call back controller ----------------------


}
