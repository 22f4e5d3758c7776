/*
 * Keeps one lazily made instance per class, built on first request through its declared
 * no-argument constructor, even a private one.
 */
package cn.alletia.nga.prefs.db;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance of each data access class, made through its private no-argument constructor.
 */
public final class DaoFactory {

    private static final Map<Class<?>, Object> instances = new HashMap<>();

    private DaoFactory() {
    }

    public static synchronized <T> T get(Class<T> type) {
        Object dao = instances.get(type);
        // The whole method is synchronized, so callers racing on the first request still share one
        // instance. A class lacking a no-argument constructor ends in IllegalStateException and is
        // not cached.
        if (dao == null) {
            try {
                Constructor<T> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                dao = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot make " + type.getName(), e);
            }
            instances.put(type, dao);
        }
        return type.cast(dao);
    }
}
