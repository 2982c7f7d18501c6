package com.ixririx.android.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.zalvonex.android.Check;
import com.zalvonex.android.reflection.Classes;
import com.zalvonex.android.reflection.Column;
import com.zalvonex.ixririx.api.value.SimpleDate;
import com.zalvonex.ixririx.api.value.SimpleTime;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers to copy annotated data between objects and database rows, using reflection.
 */
public class Databases {

  /**
   * Gets the columns from the class marked with {@link Column} annotations.
   * 
   * @param clazz Class with {@link Column} annotations.
   * @return Columns.
   */
  public static final String[] getColumns(Class<?> clazz) {
    Check.notNull(clazz);

    List<String> columns = new ArrayList<String>();
    // getColumns and toInstance walk the same field order. A projection built from getColumns
    // therefore lines up with the positional index in toInstance.
    Field[] fields = Classes.getDeclaredFields(clazz);
    for (Field field : fields) {
      Column annotation = field.getAnnotation(Column.class);
      if (annotation != null) {
        columns.add(annotation.value());
      }
    }
    // A class with no annotated fields yields an empty array.
    return columns.toArray(new String[0]);
  }

  /**
   * Creates an instance based on the current cursor position.
   * <p>
   * The fields that are marked with {@link Column} are used to create the instance, the column
   * names are not used. The Gson is used if the type is a SimpleDate or SimpleTime.
   * 
   * @param cursor Cursor.
   * @param clazz Class with {@link Column} annotations.
   * @param gson Gson.
   * @return Instance of T. The class needs to have a default constructor for this to work.
   */
  public static <T> T toInstance(Cursor cursor, Class<T> clazz, Gson gson) {
    // Checking inputs
    Check.notNull(cursor);
    Check.notNull(clazz);
    Check.notNull(gson);

    try {
      // Creating a new instance of the class, index to hold the position of the next value
      T instance = clazz.newInstance();
      // The index counts annotated fields only. Cursor column i must be the i-th annotated field,
      // because column names are never looked up.
      int index = 0;

      // Only the fields with annotations
      Field[] fields = Classes.getDeclaredFields(clazz);
      for (Field field : fields) {
        Column annotation = field.getAnnotation(Column.class);
        if (annotation != null) {
          // Reading the value according to the field type
          Class<?> type = field.getType();
          if (Integer.class.isAssignableFrom(type) || int.class.equals(type)) {
            field.set(instance, cursor.isNull(index) && !type.isPrimitive() ? null : Integer.valueOf(cursor.getInt(index)));
            index += 1;
          } else if (Double.class.isAssignableFrom(type) || double.class.equals(type)) {
            field.set(instance,
                cursor.isNull(index) && !type.isPrimitive() ? null : Double.valueOf(cursor.getDouble(index)));
            index += 1;
          } else if (Long.class.isAssignableFrom(type) || long.class.equals(type)) {
            field.set(instance, cursor.isNull(index) && !type.isPrimitive() ? null : Long.valueOf(cursor.getLong(index)));
            index += 1;
          } else if (String.class.isAssignableFrom(type)) {
            field.set(instance, cursor.isNull(index) ? null : cursor.getString(index));
            index += 1;
          } else if (Boolean.class.isAssignableFrom(type) || boolean.class.equals(type)) {
            // Booleans are read as integers: any value above 0 is true, while 0 and negative
            // values are false.
            Boolean value = Boolean.valueOf(cursor.getInt(index) > 0);
            field.set(instance, value);
            index += 1;
          } else if (SimpleDate.class.isAssignableFrom(type)) {
            // Gson is used
            String value = cursor.getString(index);
            // The column holds the JSON written by toContentValues. SQL NULL becomes a null field.
            field.set(instance, value == null ? null : gson.fromJson(value, SimpleDate.class));
            index += 1;
          } else if (SimpleTime.class.isAssignableFrom(type)) {
            // Gson is used
            String value = cursor.getString(index);
            field.set(instance, value == null ? null : gson.fromJson(value, SimpleTime.class));
            index += 1;
          } else if (type.isEnum()) {
            @SuppressWarnings("unchecked")
            Class<Enum<?>> casted = (Class<Enum<?>>) type;
            // Enums are matched by name(), and a name with no matching constant yields null rather
            // than an exception.
            Enum<?> value = Databases.getEnum(cursor, index, casted);
            field.set(instance, value);
            index += 1;
          } else {
            // Any other annotated field type fails the whole row.
            throw new RuntimeException("Unhandled type: " + type);
          }
        }
      }
      return instance;
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    } catch (InstantiationException e) {
      // newInstance needs an accessible no-argument constructor on a concrete class.
      throw new RuntimeException("The class has no default constructor: " + clazz);
    }
  }

  /**
   * Converts the instance to content values.
   * 
   * @param instance Instance with matching annotations.
   * @param gson Gson.
   * @return Content values.
   */
  public static ContentValues toContentValues(Object instance, Gson gson) {
    // Checking inputs
    Check.notNull(instance);
    Check.notNull(gson);

    try {
      // Creating the content values
      ContentValues values = new ContentValues();

      // Only the fields with annotations
      Field[] fields = Classes.getDeclaredFields(instance.getClass());
      for (Field field : fields) {
        Column annotation = field.getAnnotation(Column.class);
        if (annotation != null) {
          // Put with the column name from the annotation
          Class<?> type = field.getType();
          // Primitive fields use typed getters. The boxed branches below use get, so a null stays
          // null in the values.
          if (int.class.equals(type)) {
            values.put(annotation.value(), field.getInt(instance));
          } else if (Integer.class.isAssignableFrom(type)) {
            values.put(annotation.value(), (Integer) field.get(instance));
          } else if (double.class.equals(type)) {
            values.put(annotation.value(), field.getDouble(instance));
          } else if (Double.class.isAssignableFrom(type)) {
            values.put(annotation.value(), (Double) field.get(instance));
          } else if (long.class.equals(type)) {
            values.put(annotation.value(), field.getLong(instance));
          } else if (Long.class.isAssignableFrom(type)) {
            values.put(annotation.value(), (Long) field.get(instance));
          } else if (String.class.isAssignableFrom(type)) {
            values.put(annotation.value(), (String) field.get(instance));
          } else if (boolean.class.equals(type)) {
            // The boolean is stored as an integer, which reads back through the > 0 check in
            // toInstance.
            values.put(annotation.value(), field.getBoolean(instance));
          } else if (Boolean.class.isAssignableFrom(type)) {
            values.put(annotation.value(), (Boolean) field.get(instance));
          } else if (SimpleDate.class.isAssignableFrom(type)) {
            // Will be stored as a JSON string
            SimpleDate value = (SimpleDate) field.get(instance);
            // Stored as JSON text so that toInstance can parse it back with the same Gson.
            values.put(annotation.value(), value == null ? null : gson.toJson(value));
          } else if (SimpleTime.class.isAssignableFrom(type)) {
            // Will be stored as a JSON string
            SimpleTime value = (SimpleTime) field.get(instance);
            values.put(annotation.value(), value == null ? null : gson.toJson(value));
          } else if (type.isEnum()) {
            // Will be stored as the name
            Enum<?> value = (Enum<?>) field.get(instance);
            // Values are stored by name(), so renaming a constant makes existing rows read back as
            // null.
            values.put(annotation.value(), value == null ? null : value.name());
          } else {
            throw new RuntimeException("Unhandled type: " + type);
          }
        }
      }
      return values;
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Gets the enum constant based on name.
   * 
   * @param cursor Cursor.
   * @param columnIndex Column index.
   * @param type Type of enum.
   * @return Enum constant.
   */
  private static <T extends Enum<?>> T getEnum(Cursor cursor, int columnIndex, Class<T> type) {
    Check.that(type.isEnum());

    String value = cursor.getString(columnIndex);
    if (value != null) {
      for (T constant : type.getEnumConstants()) {
        if (value.equals(constant.name())) {
          return constant;
        }
      }
      // An unknown name gives null, the same result as SQL NULL.
      return null;
    } else {
      return null;
    }
  }
}
