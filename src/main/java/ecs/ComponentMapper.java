/*
 * Caches one type's global index so that lookups skip the class-to-index map: get reads the
 * entity's component array, and has reads its componentBits.
 */
package ecs;

import com.badlogic.gdx.utils.ObjectIntMap;

/**
 * Fast access to one component type on entities, by the type's index.
 */
public class ComponentMapper<T extends ChapterListener> {
    /**
     * Static and shared across all engines. Indices are handed out in first-seen order, 0, 1, 2
     * and so on, and are never reused.
     */
    private static final ObjectIntMap<Class<?>> indices = new ObjectIntMap<>();

    private final Class<T> type;
    private final int index;

    ComponentMapper(Class<T> type) {
        this.type = type;
        this.index = indexOf(type);
    }

    /**
     * Every component class gets a fixed index the first time it is seen.
     */
    static synchronized int indexOf(Class<?> type) {
        // Synchronized because the map is static. For example, after two types have been seen, a
        // new third type gets index 2 (the map's size) and the map grows to 3.
        int index = indices.get(type, -1);
        if (index == -1) {
            index = indices.size;
            indices.put(type, index);
        }
        return index;
    }

    /**
     * The entity's component of this type, or null when it has none.
     */
    public T get(Entity entity) {
        // Entity.add stores a component under the index of its exact runtime class. A subclass
        // component therefore sits in its own slot, and a mapper for the parent class does not
        // find it.
        return type.cast(entity.component(index));
    }

    /**
     * The same lookup as get, under the name that callers expecting a missing component use.
     */
    public T getSafe(Entity entity) {
        return get(entity);
    }

    public boolean has(Entity entity) {
        return entity.componentBits.get(index);
    }
}
