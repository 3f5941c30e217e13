// Stand-in for Realm Java's io.realm.RealmQuery: filters and sorts a snapshot of one class's
// stored objects. Fields are read by their Java field name through reflection.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    private Field sortField;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return addCondition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return addCondition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return addCondition(fieldName, value);
    }

    /**
     * Ascending; null values come first, as in Realm.
     */
    public RealmQuery<E> sort(String fieldName) {
        sortField = field(fieldName);
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> rows = new ArrayList<>();
        for (E row : realm.rows(clazz)) {
            if (matches(row))
                rows.add(row);
        }
        if (sortField != null)
            rows.sort((a, b) -> compare(read(sortField, a), read(sortField, b)));
        return new RealmResults<>(rows);
    }

    /**
     * The first match in the query's order, or null when nothing matches.
     */
    public E findFirst() {
        RealmResults<E> rows = findAll();
        return rows.isEmpty() ? null : rows.get(0);
    }

    private RealmQuery<E> addCondition(String fieldName, Object value) {
        fields.add(field(fieldName));
        values.add(value);
        return this;
    }

    private boolean matches(E row) {
        for (int i = 0; i < fields.size(); i++) {
            // Primitive fields come back boxed, so equals compares them by value.
            if (!Objects.equals(read(fields.get(i), row), values.get(i)))
                return false;
        }
        return true;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null)
            return b == null ? 0 : -1;
        if (b == null)
            return 1;
        return ((Comparable) a).compareTo(b);
    }

    private Field field(String fieldName) {
        // The models keep some fields private and may inherit them, so the class chain is searched.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(fieldName);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "' in " + clazz.getSimpleName());
    }

    private static Object read(Field field, Object row) {
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
