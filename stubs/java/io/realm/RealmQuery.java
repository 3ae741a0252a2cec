// Stand-in for Realm (io.realm.RealmQuery): filters and sorts the stored objects of one class by field values.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmQuery<E extends RealmModel> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    private final List<Boolean> equal = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return condition(fieldName, value, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return condition(fieldName, value, false);
    }

    // Conditions are joined with AND already.
    public RealmQuery<E> and() {
        return this;
    }

    public long count() {
        return matches().size();
    }

    public E findFirst() {
        List<E> rows = matches();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public RealmResults<E> findAll() {
        // The rows matched at this call form a fixed list, unlike Realm, whose results update
        // themselves as later writes add, change or delete objects.
        return new RealmResults<>(realm, matches());
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        final Field field = Realm.field(clazz, fieldName);
        List<E> rows = matches();
        Collections.sort(rows, new Comparator<E>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(E a, E b) {
                Comparable<Object> x = (Comparable<Object>) Realm.get(field, a);
                Object y = Realm.get(field, b);
                if (x == null) return y == null ? 0 : -1;
                if (y == null) return 1;
                return x.compareTo(y);
            }
        });
        return new RealmResults<>(realm, rows);
    }

    private RealmQuery<E> condition(String fieldName, Object value, boolean isEqual) {
        fields.add(Realm.field(clazz, fieldName));
        values.add(value);
        equal.add(isEqual);
        return this;
    }

    private List<E> matches() {
        List<E> rows = new ArrayList<>();
        for (E row : realm.rows(clazz)) {
            boolean match = true;
            for (int i = 0; i < fields.size() && match; i++) {
                match = Realm.sameValue(Realm.get(fields.get(i), row), values.get(i)) == equal.get(i);
            }
            if (match) rows.add(row);
        }
        return rows;
    }
}
