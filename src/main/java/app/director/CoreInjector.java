/*
 * Builds singletons on demand by reflection. getInstance returns the stored instance for a class,
 * or creates one through create, which calls the class's no-argument constructor. While a class is
 * being built it sits in the building set, so a constructor that asks for it again, directly or
 * through other classes, gets an exception instead of endless recursion. The method is
 * synchronized, and nested requests made from a constructor run on the same thread, so they
 * re-enter the lock.
 */
package app.director;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Injector that builds each requested class once, through its no-argument constructor, and keeps
 * the instance for every later request. A constructor may itself ask for other classes; a class
 * that (directly or through others) asks for itself while being built is reported instead of
 * recursing forever.
 */
public class CoreInjector implements Injector {
    private final Map<Class<?>, Object> instances = new HashMap<Class<?>, Object>();
    private final Set<Class<?>> building = new HashSet<Class<?>>();

    @Override
    public synchronized <T> T getInstance(Class<T> type) {
        Object instance = instances.get(type);
        if (instance == null) {
            if (!building.add(type)) {
                throw new IllegalStateException("Cyclic request for " + type.getName() + " while it is being created");
            }
            try {
                instance = create(type);
            } finally {
                // Removed even when create throws, so a later request can try again; nothing is
                // stored for a failed build.
                building.remove(type);
            }
            instances.put(type, instance);
        }
        return type.cast(instance);
    }

    private static <T> T create(Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            // Lets private and package-private constructors be used as well.
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (InvocationTargetException e) {
            // The constructor's own exception is rethrown unwrapped when it is unchecked; a
            // checked one is wrapped.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException("Creating " + type.getName() + " failed", cause);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(type.getName() + " has no no-argument constructor", e);
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }
}
