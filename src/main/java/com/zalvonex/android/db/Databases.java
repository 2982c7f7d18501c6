/*
 * Maps plain objects to and from SQLite rows by reflection over fields annotated with Column.
 * getColumns builds a query projection, toInstance fills a new instance from the cursor's current
 * row, and toContentValues copies an instance's fields into ContentValues keyed by column name.
 * All three walk Classes.getDeclaredFields, which returns a class's own fields sorted by name, so
 * toInstance reads the right values only when the cursor was queried with getColumns(clazz) as its
 * projection. The args helpers wrap numbers and strings as String arrays for selection arguments.
 */
package com.zalvonex.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalvonex.android.Check;
import com.zalvonex.android.reflection.Classes;
import com.zalvonex.android.reflection.Column;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides mapping between Java and SQL domain objects.
 */
public final class Databases {

    private Databases() {
        // Not instantiable
    }

    /**
     * Provides prepared arguments for SQL queries.
     * 
     * @see android.database.sqlite.SQLiteDatabase#query(String, String[], String, String[], String, String, String)
     */
    public static String[] args(int i) {
        // Wraps one int for a single '?' placeholder; args(5) gives {"5"}.
        return new String[] {
            String.valueOf(i)
        };
    }

    /**
     * Provides prepared arguments for SQL queries.
     * 
     * @see android.database.sqlite.SQLiteDatabase#query(String, String[], String, String[], String, String, String)
     */
    public static String[] args(int i, int j) {
        // Values bind to the selection's '?' placeholders in array order, so args(3, 9) binds 3 to
        // the first placeholder and 9 to the second.
        return new String[] {
                String.valueOf(i), String.valueOf(j)
        };
    }

    /**
     * Provides prepared arguments for SQL queries.
     * 
     * @see android.database.sqlite.SQLiteDatabase#query(String, String[], String, String[], String, String, String)
     */
    public static String[] args(long l) {
        return new String[] {
            String.valueOf(l)
        };
    }

    /**
     * Provides prepared arguments for SQL queries.
     * 
     * @see android.database.sqlite.SQLiteDatabase#query(String, String[], String, String[], String, String, String)
     */
    public static String[] args(long l, long k) {
        return new String[] {
                String.valueOf(l), String.valueOf(k)
        };
    }

    /**
     * Provides prepared arguments for SQL queries.
     * 
     * @see android.database.sqlite.SQLiteDatabase#query(String, String[], String, String[], String, String, String)
     */
    public static String[] args(String o) {
        // The string goes in as given, without conversion; a null argument becomes a null element.
        return new String[] {
            o
        };
    }

    /**
     * Provides prepared arguments for SQL queries.
     * 
     * @see android.database.sqlite.SQLiteDatabase#query(String, String[], String, String[], String, String, String)
     */
    public static String[] args(long l, String o) {
        // The long comes first and the string second, matching the order of the two placeholders.
        return new String[] {
                String.valueOf(l), o
        };
    }

    /**
     * Returns a column list to be used in a SQL query.
     */
    public static final String[] getColumns(final Class<?> clazz) {
        Check.notNull(clazz);
        final List<String> columns = new ArrayList<String>();
        // Visits fields in field-name order, not declaration order, and only fields declared on
        // clazz itself, not inherited ones; toInstance depends on this same order.
        for (final Field field : Classes.getDeclaredFields(clazz)) {
            final Column column = field.getAnnotation(Column.class);
            if (column != null) {
                // Adds the annotation value, not the field name: a field depth annotated
                // Column("dive_depth") contributes dive_depth.
                columns.add(column.value());
            }
        }
        // A class with no annotated fields yields an empty array.
        return columns.toArray(new String[] {});
    }

    /**
     * Converts a cursor to an instance.
     */
    public static <T> T toInstance(final Cursor cursor, final Class<T> clazz) {
        Check.notNull(cursor);
        Check.notNull(clazz);
        try {
            // Requires an accessible no-argument constructor; the resulting InstantiationException
            // or IllegalAccessException is rethrown as a RuntimeException below.
            final T instance = clazz.newInstance();
            // Cursor column position. It advances only on annotated fields, so the cursor's
            // columns must come in exactly the order getColumns(clazz) returns or values land in
            // the wrong fields.
            int i = 0;
            for (final Field field : Classes.getDeclaredFields(clazz)) {
                final Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    final Class<?> type = field.getType();
                    // Allows private fields to be written.
                    field.setAccessible(true);

                    if (Integer.class.isAssignableFrom(type) || int.class.equals(type)) {
                        // A SQL NULL maps to a null wrapper rather than zero, and to zero in a
                        // primitive field.
                        final Integer value = cursor.isNull(i) && !type.isPrimitive() ? null : cursor.getInt(i);
                        field.set(instance, value);
                        i++;
                    } else if (Double.class.isAssignableFrom(type) || double.class.equals(type)) {
                        final Double value = cursor.isNull(i) && !type.isPrimitive() ? null : cursor.getDouble(i);
                        field.set(instance, value);
                        i++;
                    } else if (Long.class.isAssignableFrom(type) || long.class.equals(type)) {
                        final Long value = cursor.isNull(i) && !type.isPrimitive() ? null : cursor.getLong(i);
                        field.set(instance, value);
                        i++;
                    } else if (String.class.isAssignableFrom(type)) {
                        // A String field has no primitive form, so SQL NULL always gives null
                        // here.
                        final String value = cursor.isNull(i) ? null : cursor.getString(i);
                        field.set(instance, value);
                        i++;
                    } else if (Boolean.class.isAssignableFrom(type) || boolean.class.equals(type)) {
                        // Any value above zero reads as true. Zero and negatives read as false, and
                        // NULL as a null wrapper.
                        final Boolean value = cursor.isNull(i) && !type.isPrimitive() ? null : cursor.getInt(i) > 0;
                        field.set(instance, value);
                        i++;
                    } else if (type.isEnum()) {
                        Class<Enum<?>> casted = (Class<Enum<?>>) type;
                        // Stored text is matched against constant names; NULL or an unknown name
                        // gives null.
                        Enum<?> value = getEnum(cursor, i, casted);
                        field.set(instance, value);
                        i++;
                    } else {
                        // Any other field type, such as float or a date object, aborts the whole
                        // conversion.
                        throw new RuntimeException("Unhandled type: " + type);
                    }
                }
            }
            return instance;
        } catch (final IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (final InstantiationException e) {
            throw new RuntimeException("The class has no default constructor: " + clazz);
        }
    }

    /**
     * Converts an instance to {@link ContentValues}.
     */
    public static <T> ContentValues toContentValues(final T instance) {
        Check.notNull(instance);
        try {
            final ContentValues values = new ContentValues();
            // Uses the same name-sorted field walk, but ContentValues are keyed by column name, so
            // order does not matter here.
            for (final Field field : Classes.getDeclaredFields(instance.getClass())) {
                final Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    final Class<?> type = field.getType();
                    field.setAccessible(true);

                    // Primitive types are tested before their wrappers and read with the typed
                    // getters such as getInt, so a primitive field always yields a value.
                    if (int.class.equals(type)) {
                        final int value = field.getInt(instance);
                        values.put(column.value(), value);
                    } else if (Integer.class.isAssignableFrom(type)) {
                        // A null wrapper is put as a null value for that column.
                        final Integer value = (Integer) field.get(instance);
                        values.put(column.value(), value);
                    } else if (double.class.equals(type)) {
                        final double value = field.getDouble(instance);
                        values.put(column.value(), value);
                    } else if (Double.class.isAssignableFrom(type)) {
                        final Double value = (Double) field.get(instance);
                        values.put(column.value(), value);
                    } else if (long.class.equals(type)) {
                        final long value = field.getLong(instance);
                        values.put(column.value(), value);
                    } else if (Long.class.isAssignableFrom(type)) {
                        final Long value = (Long) field.get(instance);
                        values.put(column.value(), value);
                    } else if (String.class.isAssignableFrom(type)) {
                        final String value = (String) field.get(instance);
                        values.put(column.value(), value);
                    } else if (boolean.class.equals(type)) {
                        final boolean value = field.getBoolean(instance);
                        values.put(column.value(), value);
                    } else if (Boolean.class.isAssignableFrom(type)) {
                        final Boolean value = (Boolean) field.get(instance);
                        values.put(column.value(), value);
                    } else if (type.isEnum()) {
                        Enum<?> casted = (Enum<?>) field.get(instance);
                        // Enums are written by name(), which getEnum matches when reading back;
                        // renaming a constant makes rows holding the old name read back as null.
                        String value = (casted == null ? null : casted.name());
                        values.put(column.value(), value);
                    } else {
                        // As in toInstance, an unsupported field type aborts the whole conversion.
                        throw new RuntimeException("Unhandled type: " + type);
                    }

                }
            }
            return values;
        } catch (final IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Scans the constants for an exact, case-sensitive name match: for enum Level {LOW, HIGH},
     * "HIGH" gives HIGH, while "high" or an unknown name gives null.
     */
    private static <T extends Enum<?>> T getEnum(Cursor cursor, int columnIndex, Class<T> type) {
        Check.that(type.isEnum());
        // Returns null for a NULL column, which leads to a null result.
        String value = cursor.getString(columnIndex);

        if (value != null) {
            for (T v : type.getEnumConstants()) {
                if (value.equals(v.name())) {
                    return v;
                }
            }
            return null;
        } else {
            return null;
        }
    }
}
