// Stand-in for Realm Java's io.realm.RealmModel (Realm needs native code and a build-time transformer that
// cannot run here): the marker type of the objects the in-memory store keeps.
package io.realm;

public interface RealmModel {
}
