/*
 * Spine AnimationState that carries the entity it animates and passes its track callbacks on to
 * listeners that also receive this state. Each listener given to addListener(Listener) is wrapped
 * in an anonymous adapter registered with the base class. The listener and its adapter sit at the
 * same index of two parallel arrays, which is how removeListener finds the adapter to unregister.
 */
package anim;

import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

/**
 * Animation state of one battle entity. Besides the spine state it keeps the entity it animates,
 * so that a listener shared by many entities (the battle renderer adds one listener to every
 * entity's state) can tell from the callback which entity a track or an event belongs to.
 */
public class AnimPlayer extends AnimationState {
    private Object entity;
    /**
     * Listeners and their adapters share an index; every add and remove touches both arrays
     * together, so the pairing never shifts.
     */
    private final Array<Listener> playerListeners = new Array<>();
    private final Array<AnimationStateListener> adapters = new Array<>();

    public AnimPlayer() {
    }

    /** Sets the entity this state animates; null detaches it. */
    public void setEntity(Object entity) {
        this.entity = entity;
    }

    /** Returns the entity this state animates, or null when none is attached. */
    @SuppressWarnings("unchecked")
    public <T> T getEntity() {
        // Unchecked cast whose type the caller chooses, so asking for the wrong type fails with
        // ClassCastException where the result is used, not here.
        return (T) entity;
    }

    /** Adds a listener that is told which state (and so which entity) a callback comes from. */
    public void addListener(final Listener listener) {
        if (listener == null) throw new IllegalArgumentException("listener cannot be null.");
        // Each callback forwards the entry plus AnimPlayer.this, so one listener object shared by
        // many states still learns which state raised it.
        AnimationStateListener adapter = new AnimationStateListener() {
            @Override
            public void start(TrackEntry entry) {
                listener.start(entry, AnimPlayer.this);
            }

            @Override
            public void interrupt(TrackEntry entry) {
                listener.interrupt(entry, AnimPlayer.this);
            }

            @Override
            public void end(TrackEntry entry) {
                listener.end(entry, AnimPlayer.this);
            }

            @Override
            public void dispose(TrackEntry entry) {
                listener.dispose(entry, AnimPlayer.this);
            }

            @Override
            public void complete(TrackEntry entry) {
                listener.complete(entry, AnimPlayer.this);
            }

            @Override
            public void event(TrackEntry entry, Event event) {
                listener.event(entry, event, AnimPlayer.this);
            }
        };
        playerListeners.add(listener);
        adapters.add(adapter);
        // Resolves to the base class overload that takes an AnimationStateListener, so the
        // adapter, not the listener, receives spine's callbacks.
        addListener(adapter);
    }

    /** Removes a listener added with {@link #addListener(Listener)}; unknown listeners are ignored. */
    public void removeListener(Listener listener) {
        // Identity lookup: a listener added twice has two adapters, and each remove drops only the
        // first match. Null is never stored, so removing it finds nothing.
        int index = playerListeners.indexOf(listener, true);
        if (index == -1) return;
        playerListeners.removeIndex(index);
        removeListener(adapters.removeIndex(index));
    }

    /** Spine's listener callbacks, each also given the state that raised it. */
    public interface Listener {
        void start(TrackEntry entry, AnimPlayer player);

        void interrupt(TrackEntry entry, AnimPlayer player);

        void end(TrackEntry entry, AnimPlayer player);

        void dispose(TrackEntry entry, AnimPlayer player);

        void complete(TrackEntry entry, AnimPlayer player);

        void event(TrackEntry entry, Event event, AnimPlayer player);
    }
}
