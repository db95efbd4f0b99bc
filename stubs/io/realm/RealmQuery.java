// Stand-in for Realm Java's io.realm.RealmQuery: all the objects of one class in a store.
package io.realm;

public class RealmQuery<E> {

    private final Realm realm;
    private final Class<E> clazz;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>(realm);
        results.addAll(realm.objectsOf(clazz));
        return results;
    }
}
