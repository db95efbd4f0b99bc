// Stand-in for Realm Java's io.realm.RealmObject: the base class of stored objects, a plain object here.
package io.realm;

public abstract class RealmObject implements RealmModel {
}
