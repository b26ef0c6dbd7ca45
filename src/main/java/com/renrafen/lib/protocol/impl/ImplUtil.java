/*
 * Caches one reflectively made instance per requested type in a static map guarded by the class
 * lock.
 */
package com.renrafen.lib.protocol.impl;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds the implementation of a library type: the class of the same name with "Impl" appended,
 * made once through its no-argument constructor and shared from then on.
 */
public class ImplUtil {

    /**
     * Keyed by the requested type, not by the Impl class. Entries are never removed, so each
     * instance lives as long as the process.
     */
    private static final Map<Class<?>, Object> INSTANCES = new HashMap<>();

    public static synchronized <T> T getInstance(Class<T> type) {
        Object instance = INSTANCES.get(type);
        if (instance == null) {
            try {
                // For com.x.Foo this loads com.x.FooImpl, and setAccessible lets a private
                // constructor be used.
                Constructor<?> constructor = Class.forName(type.getName() + "Impl").getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                // A missing class or constructor, or a constructor that throws, becomes an
                // unchecked exception naming the type.
                throw new IllegalStateException("no implementation of " + type.getName(), e);
            }
            INSTANCES.put(type, instance);
        }
        // cast throws ClassCastException if the Impl class is not a subtype of the requested type.
        return type.cast(instance);
    }
}
