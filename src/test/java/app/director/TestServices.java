/*
 * Each instance replaces the global ServiceLocator.injector, so a test keeps the injector it found
 * and puts it back afterwards. A lookup asks for the bus first, then each given object in argument
 * order, then a CoreInjector for anything else. The bus's post records instead of queuing, so a
 * test reads what was sent straight from the posted list.
 */
package app.director;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Services for tests of the game's own code without its art, data tables or audio: objects made
 * without their constructors (Unsafe), an event bus that keeps what is posted, and an injector
 * that hands out the given objects and builds any other class as the game does.
 */
public final class TestServices {
    /**
     * Flat pairs: each id is followed by its payload, so the last posted id sits at size minus
     * two.
     */
    public final List<Object> posted = new ArrayList<>();
    public final EventBus bus = new EventBus() {
        @Override
        public void post(int id, Object payload) {
            posted.add(id);
            posted.add(payload);
        }
    };

    /** Installs the injector; restore ServiceLocator.injector after the test. */
    public TestServices(final Object... given) {
        final CoreInjector others = new CoreInjector();
        ServiceLocator.injector = new Injector() {
            @Override
            public <T> T getInstance(Class<T> type) {
                // An EventBus lookup always gets this recording bus, even when a given object is
                // also an EventBus.
                if (type == EventBus.class) return type.cast(bus);
                // The first given object that is an instance of the type wins, so argument order
                // matters when two objects match.
                for (Object o : given) {
                    if (type.isInstance(o)) return type.cast(o);
                }
                return others.getInstance(type);
            }
        };
    }

    /**
     * Calls the JDK's Unsafe.allocateInstance through reflection: no constructor or field
     * initialiser runs, so every field stays zero or null until the test sets it.
     */
    public static <T> T make(Class<T> type) throws Exception {
        Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        field.setAccessible(true);
        Object unsafe = field.get(null);
        return type.cast(unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type));
    }
}
