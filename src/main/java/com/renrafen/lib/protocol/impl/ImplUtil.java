/*
 * Caches one implementation object per entry class in a static map, under a class-wide lock.
 * getInstance is the only method here that fills the map.
 */
package com.renrafen.lib.protocol.impl;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the implementation of a library's abstract entry class: the class of the same name plus
 * "Impl" (AppUpdateRecoverManager → AppUpdateRecoverManagerImpl), built once through its public
 * no-arg constructor and kept for later calls.
 */
public final class ImplUtil {

    public static final Map<Class<?>, Object> sInstances = new HashMap<>();

    private ImplUtil() {
    }

    /**
     * The lock is held while the instance is built, so a thread asking during construction waits
     * for that instance. Returns null if the class is missing or fails to build.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getInstance(Class<T> clazz) {
        Object instance = sInstances.get(clazz);
        if (instance == null) {
            try {
                // The Impl class is loaded through the entry class's own class loader and
                // initialised before construction.
                instance = Class.forName(clazz.getName() + "Impl", true, clazz.getClassLoader()).newInstance();
                sInstances.put(clazz, instance);
            } catch (Throwable th) {
                th.printStackTrace();
                return null;
            }
        }
        // The cast is unchecked here; an Impl that is not a T fails only where the caller assigns
        // it.
        return (T) instance;
    }
}
