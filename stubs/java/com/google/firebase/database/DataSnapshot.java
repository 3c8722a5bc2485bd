// Stand-in for Firebase's DataSnapshot: the JSON value found at a DatabaseReference's path.
package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Iterator;

public final class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /**
     * A new instance of the class (made with its no-argument constructor) whose fields, public or
     * not, take the values of the JSON object's keys of the same name; keys with no such field are
     * ignored, and fields with no key keep their defaults. Null when there is no value here.
     */
    public <T> T getValue(Class<T> type) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        // Any value that is not a JSON object throws here, even a string asked for as String,
        // unlike Firebase, which returns such a plain value as it is.
        if (!(value instanceof JSONObject)) {
            throw new DatabaseException("Cannot convert " + value + " to " + type.getName());
        }
        JSONObject object = (JSONObject) value;
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T instance = constructor.newInstance();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Field field = findField(type, key);
                Object item = object.get(key);
                if (field != null && item != JSONObject.NULL) {
                    field.setAccessible(true);
                    field.set(instance, convert(item, field.getType(), key));
                }
            }
            return instance;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Cannot fill " + type.getName() + ": " + e);
        } catch (org.json.JSONException e) {
            throw new DatabaseException(e.getMessage());
        }
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    private static Object convert(Object item, Class<?> target, String key) {
        if (item instanceof Number) {
            Number number = (Number) item;
            if (target == int.class || target == Integer.class) {
                return number.intValue();
            }
            if (target == long.class || target == Long.class) {
                return number.longValue();
            }
            if (target == double.class || target == Double.class) {
                return number.doubleValue();
            }
        } else if (item instanceof Boolean && (target == boolean.class || target == Boolean.class)) {
            return item;
        } else if (item instanceof String && target == String.class) {
            return item;
        }
        // Lists, maps and nested classes throw here, unlike Firebase, which maps them too.
        throw new DatabaseException("Cannot convert " + key + " = " + item + " to " + target.getSimpleName());
    }
}
