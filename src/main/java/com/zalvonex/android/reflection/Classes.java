package com.zalvonex.android.reflection;

import com.zalvonex.android.Check;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Accesses {@link Class} information performantly.
 * 
 * @see Class
 */
public class Classes {

    /**
     * Entries are never evicted. The cached arrays are shared, so callers must not reorder or
     * modify them.
     */
    private static final Map<Class<?>, Field[]> FIELD_CACHE = new ConcurrentHashMap<Class<?>, Field[]>();

    /**
     * Fast retrieval of className.getDeclaredFields().
     */
    public static final synchronized Field[] getDeclaredFields(final Class<?> clazz) {
        Check.notNull(clazz);
        Field[] fields = FIELD_CACHE.get(clazz);
        if (fields == null) {
            // Reflection returns declared fields in no particular order. Sorting by name gives the
            // stable order that column indexes rely on.
            fields = clazz.getDeclaredFields();
            Arrays.sort(fields, new FieldComparator());
            FIELD_CACHE.put(clazz, fields);
        }
        return fields;
    }

    /**
     * Finds an enum constant by name.
     */
    public static <T extends Enum<?>> T findEnum(Class<T> clazz, String constant) {
        Check.notNull(clazz);
        // The name must not be empty. Null is returned when no constant matches exactly.
        Check.notEmpty(constant);
        for (T c : clazz.getEnumConstants()) {
            if (constant.equals(c.name())) {
                return c;
            }
        }
        return null;
    }

    /**
     * Compares fields by name.
     * 
     * @see Field
     */
    private static class FieldComparator implements Comparator<Field> {
        /**
         * Compares field by name.
         * 
         * @param one
         *            The first field.
         * @param two
         *            The second field.
         * @return <0 if the first field is less than, >0 if the first field is
         *         greater, 0 if the fields have equal names.
         */
        @Override
        public int compare(final Field one, final Field two) {
            // Nulls sort before any field.
            if (one == null && two == null) {
                return 0;
            }

            if (one == null) {
                return -1;
            }

            if (two == null) {
                return 1;
            }

            return one.getName().compareTo(two.getName());
        }
    }
}
