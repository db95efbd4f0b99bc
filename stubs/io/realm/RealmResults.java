// Stand-in for Realm Java's io.realm.RealmResults: the objects a query found, in insertion order.
package io.realm;

import java.util.ArrayList;

public class RealmResults<E> extends ArrayList<E> {

    private final Realm realm;

    RealmResults(Realm realm) {
        this.realm = realm;
    }

    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        boolean deleted = false;
        for (E object : this) {
            deleted |= realm.delete(object);
        }
        clear();
        return deleted;
    }
}
