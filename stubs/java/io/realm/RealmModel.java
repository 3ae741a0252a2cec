// Stand-in for Realm (io.realm.RealmModel): the type of objects a Realm stores.
package io.realm;

public interface RealmModel {
}
