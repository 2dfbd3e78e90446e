/*
 * A part of the project model whose properties the config editors read and write by name: the
 * property "Key" is read through getKey (or isKey) and written through setKey, so a change command
 * can carry a map of property names to values.
 */
package com.renlalio.common.model;

import java.lang.reflect.Method;

public interface ModelObject {

    /**
     * The value of the property, read through its getter.
     */
    default Object getProperty(String key) {
        for (String prefix : new String[] {"get", "is"}) {
            try {
                return getClass().getMethod(prefix + key).invoke(this);
            } catch (NoSuchMethodException e) {
                // try the next prefix
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(key, e);
            }
        }
        throw new IllegalArgumentException("No property " + key + " in " + getClass().getSimpleName());
    }

    /**
     * Writes the value through the property's setter; a number is converted to the setter's
     * number type.
     */
    default void setProperty(String key, Object value) {
        for (Method method : getClass().getMethods()) {
            if (method.getName().equals("set" + key) && method.getParameterCount() == 1) {
                try {
                    method.invoke(this, convert(value, method.getParameterTypes()[0]));
                    return;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(key, e);
                }
            }
        }
        throw new IllegalArgumentException("No property " + key + " in " + getClass().getSimpleName());
    }

    private static Object convert(Object value, Class<?> type) {
        if (!(value instanceof Number)) {
            return value;
        }
        Number n = (Number) value;
        if (type == int.class || type == Integer.class) {
            return n.intValue();
        } else if (type == long.class || type == Long.class) {
            return n.longValue();
        } else if (type == float.class || type == Float.class) {
            return n.floatValue();
        } else if (type == double.class || type == Double.class) {
            return n.doubleValue();
        }
        return value;
    }
}
