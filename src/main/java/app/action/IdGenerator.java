package app.action;

/**
 * Hands out increasing int ids starting at 1.
 */
public class IdGenerator {
    private static int nextId = 1;

    /**
     * Returns a unique id for your action types.
     */
    public static int next() {
        return nextId++;
    }
}
