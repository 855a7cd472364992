package app.events;

/**
 * The event is pooled and reused after dispatch, so handlers must not keep it.
 */
public interface EventHandler {

    /**
     * Handles the event
     * @param e                 The event
     * @return                  True if the event was handled and should be marked as consumed
     */
    boolean handle(PooledEvent e);
}
