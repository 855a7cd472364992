/*
 * Returns a shared injector, creating a CoreInjector on the first call if none was assigned.
 */
package app.director;

public class ServiceLocator {
    public static Injector injector;

    public static Injector get() {
        if (injector == null) {
            injector = new CoreInjector();
        }

        return injector;
    }
}
