// Stand-in for Realm Java's io.realm.RealmResults: a query's result as a plain list (a snapshot
// taken when the query ran, not live results).
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmResults<E> extends ArrayList<E> {

    RealmResults(Collection<E> rows) {
        super(rows);
    }

    public E last() {
        // Same failure as Realm on an empty result.
        if (isEmpty())
            throw new IndexOutOfBoundsException("No results were found.");
        return get(size() - 1);
    }
}
