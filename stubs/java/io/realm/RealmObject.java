// Stand-in for Realm (io.realm.RealmObject): base class of stored model objects.
package io.realm;

public abstract class RealmObject implements RealmModel {

    // The Realm holding this object, set when the object is stored; null for an unmanaged object.
    transient Realm realm;

    public final void deleteFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        realm.checkInTransaction();
        realm.remove(this);
    }
}
