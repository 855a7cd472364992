package app.director;

/**
 * Hands out objects by class. Each class stands for one object shared by the whole program, so
 * two requests for the same class return the same instance.
 */
public interface Injector {

    /**
     * Returns the shared instance of the given class, creating it on the first request.
     */
    <T> T getInstance(Class<T> type);
}
