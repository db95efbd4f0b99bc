// Stand-in for Realm Java's io.realm.Realm: a working in-memory store, one per configuration name, shared by every
// instance opened on that name in this process. Objects are copied in by insertOrUpdate (replacing the one with the
// same @PrimaryKey value) and copied out by copyFromRealm; writes need a transaction.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static final Map<String, Map<Class<?>, LinkedHashMap<Object, Object>>> STORES = new HashMap<>();

    private final Map<Class<?>, LinkedHashMap<Object, Object>> store;
    private boolean inTransaction;
    private boolean closed;

    private Realm(String name) {
        synchronized (STORES) {
            Map<Class<?>, LinkedHashMap<Object, Object>> existing = STORES.get(name);
            if (existing == null) {
                existing = new HashMap<>();
                STORES.put(name, existing);
            }
            store = existing;
        }
    }

    public static Realm getDefaultInstance() {
        return new Realm(RealmConfiguration.DEFAULT_REALM_NAME);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(configuration.getRealmFileName());
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Writes show at once to every instance on the same name, and a second begin is not refused,
     * unlike Realm, which throws when a write transaction is already open.
     */
    public void beginTransaction() {
        checkOpen();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
    }

    public void insertOrUpdate(RealmModel object) {
        checkInTransaction();
        synchronized (STORES) {
            LinkedHashMap<Object, Object> objects = store.get(object.getClass());
            if (objects == null) {
                objects = new LinkedHashMap<>();
                store.put(object.getClass(), objects);
            }
            Object key = primaryKeyOf(object);
            objects.put(key != null ? key : new Object(), copy(object));
        }
    }

    /**
     * Copies any object one level deep, so nested objects and lists stay shared with the stored
     * copy; Realm takes only managed objects and copies deeply.
     */
    public <E extends RealmModel> E copyFromRealm(E object) {
        checkOpen();
        return copy(object);
    }

    public void removeAllChangeListeners() {
        checkOpen();
    }

    /**
     * Each getInstance call builds a new instance and this closes only that one, unlike Realm's
     * counted, per-thread cached instances.
     */
    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    @SuppressWarnings("unchecked")
    <E> List<E> objectsOf(Class<E> clazz) {
        synchronized (STORES) {
            LinkedHashMap<Object, Object> objects = store.get(clazz);
            return objects == null ? new ArrayList<E>() : new ArrayList<>((java.util.Collection<E>) objects.values());
        }
    }

    boolean delete(Object object) {
        synchronized (STORES) {
            LinkedHashMap<Object, Object> objects = store.get(object.getClass());
            return objects != null && objects.values().remove(object);
        }
    }

    void checkInTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }

    private static Object primaryKeyOf(Object object) {
        try {
            for (Field field : fieldsOf(object.getClass())) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return field.get(object);
                }
            }
            return null;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E> E copy(E object) {
        try {
            java.lang.reflect.Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = (E) constructor.newInstance();
            for (Field field : fieldsOf(object.getClass())) {
                field.set(copy, field.get(object));
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Field> fieldsOf(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
