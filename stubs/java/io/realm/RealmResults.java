// Stand-in for Realm (io.realm.RealmResults): the stored objects a query matched, in order.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final Realm realm;
    private final List<E> rows;

    RealmResults(Realm realm, List<E> rows) {
        this.realm = realm;
        this.rows = rows;
    }

    @Override
    public E get(int location) {
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public boolean deleteFirstFromRealm() {
        realm.checkInTransaction();
        if (rows.isEmpty()) return false;
        realm.remove(rows.remove(0));
        return true;
    }

    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        if (rows.isEmpty()) return false;
        for (E row : rows) {
            realm.remove(row);
        }
        rows.clear();
        return true;
    }
}
