/*
 * Keeps a table of product variants in the default Realm and answers whether a chosen combination
 * of up to three option values exists. add and clear change the table in synchronous transactions
 * that are cancelled on any exception, then close their Realm instance. isOptionAvailable and
 * getProductVariant build the same query, adding a condition only for each non-empty option, so an
 * empty option matches any stored value.
 */
package com.garbenex.klassy.vemberfashion.DB.RealmObject.Controller;

import com.garbenex.klassy.vemberfashion.DB.RealmObject.ProductVariant;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;

public class ProductVariantController {

    public static void add(final ArrayList<ProductVariant> list) {

        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            // The whole list is written in one transaction, so an exception cancels every row of
            // it.
            realm.insertOrUpdate(list);
            realm.commitTransaction();
        } catch (Exception e) {
            realm.cancelTransaction();
        }
        realm.close();
    }

    public static void clear() {

        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            realm.where(ProductVariant.class).findAll().deleteAllFromRealm();
            realm.commitTransaction();
        } catch (Exception e) {
            realm.cancelTransaction();
        }
        realm.close();
    }

    public static boolean isOptionAvailable(String option1, String option2, String option3) {

        // With all three options empty nothing is selected, so this returns true without querying;
        // for example, ("M", "", "") filters on option1 alone.
        if (option1.length() <= 0 && option2.length() <= 0 && option3.length() <= 0) {
            return true;
        }

        Realm realm = Realm.getDefaultInstance();
        RealmQuery<ProductVariant> query = realm.where(ProductVariant.class);

        if (!option1.equals("")) query = query.equalTo("option1", option1).and().notEqualTo("option1", "");
        if (!option2.equals("")) query = query.equalTo("option2", option2).and().notEqualTo("option2", "");
        if (!option3.equals("")) query = query.equalTo("option3", option3).and().notEqualTo("option3", "");

        // True when at least one stored variant matches every non-empty option given.
        boolean available = query.count() > 0;
        realm.close();
        return available;
    }

    public static ProductVariant getProductVariant(String option1, String option2, String option3) {

        Realm realm = Realm.getDefaultInstance();
        RealmQuery<ProductVariant> query = realm.where(ProductVariant.class);

        if (!option1.equals("")) query = query.equalTo("option1", option1).and().notEqualTo("option1", "");
        if (!option2.equals("")) query = query.equalTo("option2", option2).and().notEqualTo("option2", "");
        if (!option3.equals("")) query = query.equalTo("option3", option3).and().notEqualTo("option3", "");
        // Returns the first matching variant or null; this Realm instance is not closed here, and
        // the returned object is a managed one tied to it.
        return query.findFirst();
    }
}
