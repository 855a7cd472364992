/*
 * Stores components in an array indexed by the global component index, with componentBits
 * mirroring which slots are filled. Every component change calls refresh, which queues the entity
 * on its engine only once the entity is in the engine; before finish, changes just fill the array.
 * Replaced and removed components are freed to their libGDX pools, so a caller should not keep
 * using one after taking it off.
 */
package ecs;

import com.badlogic.gdx.utils.Bits;
import com.badlogic.gdx.utils.Pools;

/**
 * A thing in the battle world: an id and the components it carries. An entity joins the engine
 * with {@link #finish()}; changes to its components reach the systems on the engine's next step.
 * Once destroyed its id is -1, so code that kept a reference can tell it is gone.
 */
public class Entity {
    public int id;

    final Engine engine;
    final Bits componentBits = new Bits();
    final Bits systemBits = new Bits();
    /**
     * Starts with 16 slots and grows on demand in add.
     */
    private ChapterListener[] components = new ChapterListener[16];
    /**
     * Read by Action.check; false makes every system drop the entity.
     */
    boolean enabled = true;
    boolean inEngine;

    Entity(Engine engine, int id) {
        this.engine = engine;
        this.id = id;
    }

    ChapterListener component(int index) {
        // An index beyond the array means the type was registered after the array last grew, so it
        // reads as no component.
        return index < components.length ? components[index] : null;
    }

    /**
     * Puts a component on the entity; one of the same type already there goes back to its pool.
     */
    public void add(ChapterListener component) {
        int index = ComponentMapper.indexOf(component.getClass());
        if (index >= components.length) {
            // Grows to at least double the size. For example, with 16 slots, index 20 gives
            // max(21, 32) = 32 slots, while index 40 gives 41.
            ChapterListener[] grown = new ChapterListener[Math.max(index + 1, components.length * 2)];
            System.arraycopy(components, 0, grown, 0, components.length);
            components = grown;
        }
        ChapterListener old = components[index];
        components[index] = component;
        componentBits.set(index);
        // Adding the same instance again leaves it in place rather than freeing it.
        if (old != null && old != component) {
            Pools.free(old);
        }
        refresh();
    }

    /**
     * Takes this very component off the entity and returns it to its pool.
     */
    public void removeComponent(ChapterListener component) {
        int index = ComponentMapper.indexOf(component.getClass());
        // Removes only when the slot holds this exact instance, so an old reference to a replaced
        // component does nothing.
        if (component(index) == component) {
            removeAt(index);
        }
    }

    /**
     * Takes the component of the given type off the entity, if it has one.
     */
    public void removeComponent(Class<? extends ChapterListener> type) {
        int index = ComponentMapper.indexOf(type);
        if (component(index) != null) {
            removeAt(index);
        }
    }

    private void removeAt(int index) {
        ChapterListener old = components[index];
        components[index] = null;
        componentBits.clear(index);
        // The freed component goes to its pool and may be handed out again by obtain.
        Pools.free(old);
        refresh();
    }

    /**
     * Adds the entity to the engine; the systems see it from the next step on.
     */
    public void finish() {
        // Before this call, refresh does nothing because inEngine is still false.
        engine.added(this);
    }

    /**
     * Asks the engine to check again which systems this entity belongs to.
     */
    public void refresh() {
        if (inEngine) {
            engine.changed(this);
        }
    }

    /**
     * Keeps the entity and its components but takes it out of every system.
     */
    public void disable() {
        // The entity stays in the engine's list and keeps its id and components.
        enabled = false;
        refresh();
    }

    /**
     * Removes the entity from the engine; its components go back to their pools.
     */
    public void destroy() {
        // Only queues the entity; it keeps its components until the engine applies the deletion.
        // An entity that never joined the engine is still handled: its components are freed and
        // its id becomes -1.
        engine.deleted(this);
    }

    void freeComponents() {
        for (int i = 0; i < components.length; i++) {
            if (components[i] != null) {
                Pools.free(components[i]);
                components[i] = null;
            }
        }
        // Clearing every bit matches the emptied array.
        componentBits.clear();
    }

    @Override
    public String toString() {
        return "Entity[" + id + "]";
    }
}
