// Stand-in for Realm (io.realm.Realm): an in-memory object store per configuration name, shared by the whole process.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Realm {

    private static final Map<String, Realm> instances = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;

    // Stored objects by class. While a write is open, snapshot holds the rows as they were at its start.
    private Map<Class<?>, List<RealmModel>> tables = new HashMap<>();
    private Map<Class<?>, List<RealmModel>> snapshot;
    // Each getDefaultInstance counts one reference and each close gives one back, as a real Realm does.
    private int references;

    private Realm() {
    }

    public static void init(Context context) {
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        // One instance per configuration name serves every thread, unlike Realm, which gives each
        // thread its own instance and throws when an instance is used from another thread.
        Realm realm = instances.get(defaultConfiguration.getRealmFileName());
        if (realm == null) {
            realm = new Realm();
            instances.put(defaultConfiguration.getRealmFileName(), realm);
        }
        realm.references++;
        return realm;
    }

    public static RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    // The references to the configuration's store not closed yet.
    public static synchronized int getLocalInstanceCount(RealmConfiguration configuration) {
        Realm realm = instances.get(configuration.getRealmFileName());
        return realm == null ? 0 : realm.references;
    }

    // The objects stay in memory for the process; only the reference is given back.
    public synchronized void close() {
        if (references > 0) references--;
    }

    public void beginTransaction() {
        if (snapshot != null) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        snapshot = copyOf(tables);
    }

    public void commitTransaction() {
        checkInTransaction();
        snapshot = null;
    }

    // Restores the set of stored objects to what it was when the write began.
    public void cancelTransaction() {
        checkInTransaction();
        // Only the lists come back: field values changed on stored objects during the write keep
        // their new values, unlike Realm, which discards every change of a cancelled write.
        tables = snapshot;
        snapshot = null;
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (snapshot != null) cancelTransaction();
            throw e;
        }
    }

    // Runs the write on the calling thread, then reports the outcome.
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
        try {
            executeTransaction(transaction);
        } catch (Throwable e) {
            if (onError != null) onError.onError(e);
            return;
        }
        if (onSuccess != null) onSuccess.onSuccess();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkInTransaction();
        Field key = primaryKey(clazz);
        Object value = coerce(primaryKeyValue, key.getType());
        if (find(clazz, key, value) != null) {
            throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
        }
        E object = newInstance(clazz);
        set(key, object, value);
        add(object);
        return object;
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        return upsert(object);
    }

    public void insertOrUpdate(RealmModel object) {
        checkInTransaction();
        upsert(object);
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        checkInTransaction();
        for (RealmModel object : objects) {
            upsert(object);
        }
    }

    public void deleteAll() {
        checkInTransaction();
        tables.clear();
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    void checkInTransaction() {
        if (snapshot == null) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    @SuppressWarnings("unchecked")
    <E extends RealmModel> List<E> rows(Class<E> clazz) {
        List<RealmModel> rows = tables.get(clazz);
        return rows == null ? new ArrayList<E>() : (List<E>) rows;
    }

    void remove(RealmModel object) {
        List<RealmModel> rows = tables.get(object.getClass());
        for (int i = 0; rows != null && i < rows.size(); i++) {
            if (rows.get(i) == object) {
                rows.remove(i);
                return;
            }
        }
        throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted?");
    }

    // Copies the object's values into the stored object with the same primary key, or stores a copy.
    @SuppressWarnings("unchecked")
    private <E extends RealmModel> E upsert(E object) {
        Class<E> clazz = (Class<E>) object.getClass();
        Field key = primaryKey(clazz);
        E stored = find(clazz, key, get(key, object));
        if (stored == null) {
            stored = newInstance(clazz);
            add(stored);
        }
        if (stored != object) {
            for (Field field : fields(clazz)) {
                set(field, stored, get(field, object));
            }
        }
        return stored;
    }

    private void add(RealmModel object) {
        List<RealmModel> rows = tables.get(object.getClass());
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(object.getClass(), rows);
        }
        rows.add(object);
        // Stored objects are plain instances, so setting their fields outside a write is not
        // checked and does not throw, unlike Realm's managed objects, which throw an
        // IllegalStateException.
        if (object instanceof RealmObject) ((RealmObject) object).realm = this;
    }

    private <E extends RealmModel> E find(Class<E> clazz, Field key, Object value) {
        for (E row : rows(clazz)) {
            if (sameValue(get(key, row), value)) return row;
        }
        return null;
    }

    private static Map<Class<?>, List<RealmModel>> copyOf(Map<Class<?>, List<RealmModel>> tables) {
        Map<Class<?>, List<RealmModel>> copy = new HashMap<>();
        for (Map.Entry<Class<?>, List<RealmModel>> entry : tables.entrySet()) {
            copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return copy;
    }

    // Integer fields match int and long values alike, as in Realm.
    static boolean sameValue(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                return ((Number) a).doubleValue() == ((Number) b).doubleValue();
            }
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return a == null ? b == null : a.equals(b);
    }

    private static Object coerce(Object value, Class<?> type) {
        if (!(value instanceof Number)) return value;
        Number number = (Number) value;
        if (type == int.class || type == Integer.class) return number.intValue();
        if (type == long.class || type == Long.class) return number.longValue();
        return value;
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> result = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) continue;
                field.setAccessible(true);
                result.add(field);
            }
        }
        return result;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) return field;
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) return field;
        }
        throw new IllegalArgumentException("'" + clazz.getSimpleName() + "' does not have a primary key.");
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
