// Stand-in for Realm Java's io.realm.Realm (Realm ships only Android native libraries and a
// build-time transformer, so it can't run here): one shared in-memory store of the objects
// themselves, grouped by class in insertion order.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Realm {

    private static final Realm DEFAULT = new Realm();

    // Per class: the stored objects in insertion order, and the same objects by identity so an
    // object stored again is kept once.
    private final Map<Class<?>, List<Object>> rows = new HashMap<>();
    private final Map<Class<?>, Set<Object>> stored = new HashMap<>();

    private Realm() {
    }

    /**
     * Starts with an empty store: an in-memory store holds nothing when the app process starts.
     */
    public static void init(Context context) {
        synchronized (DEFAULT) {
            DEFAULT.rows.clear();
            DEFAULT.stored.clear();
        }
    }

    public static Realm getDefaultInstance() {
        return DEFAULT;
    }

    // Every write is applied at once under the store's lock, so a transaction only marks the
    // code's intent here.
    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    public synchronized void delete(Class<? extends RealmObject> clazz) {
        rows.remove(clazz);
        stored.remove(clazz);
    }

    public synchronized void insertOrUpdate(RealmObject object) {
        Class<?> clazz = object.getClass();
        Set<Object> ids = stored.get(clazz);
        if (ids == null) {
            ids = Collections.newSetFromMap(new IdentityHashMap<>());
            stored.put(clazz, ids);
            rows.put(clazz, new ArrayList<>());
        }
        // An object already stored is the stored row itself, so its changes are already in.
        if (ids.add(object))
            rows.get(clazz).add(object);
    }

    public synchronized void insertOrUpdate(Collection<? extends RealmObject> objects) {
        for (RealmObject object : objects)
            insertOrUpdate(object);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * A copy of the class's stored objects, so a query can run while other threads write.
     */
    @SuppressWarnings("unchecked")
    synchronized <E> List<E> rows(Class<E> clazz) {
        List<Object> list = rows.get(clazz);
        return list == null ? new ArrayList<>() : new ArrayList<>((List<E>) (List<?>) list);
    }
}
