// Stand-in for Realm Java's io.realm.RealmObject (Realm ships only Android native libraries and a
// build-time transformer, so it can't run here). Models stay plain Java objects.
package io.realm;

public abstract class RealmObject {
}
