/*
 * finish, refresh and destroy only queue an entity. applyChanges drains the queues: it gives every
 * added or changed entity a check by every system and performs removals. It runs at the start of
 * process and after each system's step. Systems live in a list of all systems, whose positions
 * become their bit indices, and in a shorter list of active ones that process walks.
 */
package ecs;

import app.collections.EntityBag;
import app.collections.ResizableArray;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pools;

/**
 * The battle world: makes entities, hands out pooled components and runs its systems once per
 * step, in the order they were added. Entity changes made while a system runs are applied before
 * the next system starts. Drawing systems are added as passive: they get their entities like the
 * others, but the screen runs them while it draws ({@link Action#process()}), not the step.
 */
public class Engine {
    /** Length of the current step in seconds, set by {@link #update(float)}. */
    public float deltaTime;

    /**
     * Active systems only; passive ones appear in allSystems alone.
     */
    private final Array<Action> systems = new Array<>();
    /**
     * No method removes from this list, so each system's index, and with it the system's bit on
     * every entity, stays fixed.
     */
    private final ResizableArray<Action> allSystems = new ResizableArray<>();
    /**
     * Keyed by concrete class, so adding two systems of the same class leaves only the later one
     * reachable through getSystem.
     */
    private final ObjectMap<Class<?>, Action> systemsByType = new ObjectMap<>();
    private final ObjectMap<Class<?>, ComponentMapper<?>> mappers = new ObjectMap<>();

    private final ResizableArray<Entity> entities = new ResizableArray<>();
    /**
     * The three queues are created unordered with room for 64. pop takes from the end, so entities
     * are not applied in the order they were queued.
     */
    private final Array<Entity> added = new Array<>(false, 64);
    private final Array<Entity> changed = new Array<>(false, 64);
    private final Array<Entity> deleted = new Array<>(false, 64);
    private int nextId;
    private boolean initialized;

    /**
     * A new entity, not yet in the engine: give it components, then call {@link Entity#finish()}.
     */
    public Entity createEntity() {
        // Ids count up from 0 in each engine and are never reused; -1 is reserved for destroyed
        // entities.
        return new Entity(this, nextId++);
    }

    /**
     * A component or event of the given type from its pool, reset and ready to fill.
     */
    public <T> T obtain(Class<T> type) {
        // Pools.obtain uses libGDX's shared pool for the type, so a component freed through any
        // engine can be handed out here.
        return Pools.obtain(type);
    }

    @SuppressWarnings("unchecked")
    public <T extends ChapterListener> ComponentMapper<T> getMapper(Class<T> type) {
        // Mappers are cached per engine, but the index each one carries comes from the static
        // table in ComponentMapper.
        ComponentMapper<T> mapper = (ComponentMapper<T>) mappers.get(type);
        if (mapper == null) {
            mapper = new ComponentMapper<>(type);
            mappers.put(type, mapper);
        }
        return mapper;
    }

    public void addSystem(Action system) {
        addSystem(system, false);
    }

    /**
     * Adds a system; a passive one is not run by {@link #process()}. A system added after
     * {@link #initialize()} is set up at once and sees the entities already in the engine.
     */
    public void addSystem(Action system, boolean passive) {
        system.engine = this;
        system.index = allSystems.size();
        allSystems.add(system);
        if (!passive) {
            systems.add(system);
        }
        systemsByType.put(system.getClass(), system);
        // Before initialize, a system only registers; queued entities are checked against it when
        // they are applied.
        if (initialized) {
            system.initialize();
            for (int i = 0; i < entities.size(); i++) {
                system.check(entities.get(i));
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Action> T getSystem(Class<T> type) {
        return (T) systemsByType.get(type);
    }

    /**
     * Every system in the order it was added.
     */
    public EntityBag<Action> getSystems() {
        return allSystems;
    }

    /**
     * Lets every system set itself up; call once after all systems are added.
     */
    public void initialize() {
        initialized = true;
        for (int i = 0; i < allSystems.size(); i++) {
            allSystems.get(i).initialize();
        }
    }

    /**
     * Sets the length of the step that the next {@link #process()} runs.
     */
    public void update(float delta) {
        this.deltaTime = delta;
    }

    /**
     * Runs one step: every system that is not passive, in the order they were added.
     */
    public void process() {
        // Changes made between steps, such as entities finished outside any system, are applied
        // first so that the first system sees them.
        applyChanges();
        for (int i = 0; i < systems.size; i++) {
            systems.get(i).process();
        }
    }

    void added(Entity entity) {
        // inEngine stops double adds: calling finish twice queues the entity once. A destroyed
        // entity (id -1) is never queued.
        if (!entity.inEngine && entity.id != -1) {
            entity.inEngine = true;
            added.add(entity);
        }
    }

    void changed(Entity entity) {
        // contains compares by identity and is linear in the queue's size.
        if (!changed.contains(entity, true)) {
            changed.add(entity);
        }
    }

    void deleted(Entity entity) {
        if (entity.id != -1 && !deleted.contains(entity, true)) {
            deleted.add(entity);
        }
    }

    void applyChanges() {
        // Loops until all three queues are empty, because a system's onEntityAdded or onRemoved
        // may queue more work. Adds go first, then changes, then deletions one at a time. For
        // example, an entity finished and destroyed in the same step is added and checked first,
        // then removed.
        while (added.size > 0 || changed.size > 0 || deleted.size > 0) {
            if (added.size > 0) {
                Entity entity = added.pop();
                if (entity.id != -1) {
                    entities.add(entity);
                    check(entity);
                }
            } else if (changed.size > 0) {
                Entity entity = changed.pop();
                // A changed entity is skipped if it was already destroyed (id -1) or never joined
                // the engine.
                if (entity.id != -1 && entity.inEngine) {
                    check(entity);
                }
            } else {
                remove(deleted.pop());
            }
        }
    }

    private void check(Entity entity) {
        for (int i = 0; i < allSystems.size(); i++) {
            allSystems.get(i).check(entity);
        }
    }

    private void remove(Entity entity) {
        if (entity.id == -1) {
            return;
        }
        if (entity.inEngine) {
            // Each system that held the entity fires onRemoved through removeIfPresent. Systems
            // implementing ItemListener are then told of every destroyed entity, including ones
            // they did not hold.
            for (int i = 0; i < allSystems.size(); i++) {
                allSystems.get(i).removeIfPresent(entity);
            }
            for (int i = 0; i < allSystems.size(); i++) {
                Action system = allSystems.get(i);
                if (system instanceof ItemListener) {
                    ((ItemListener) system).onRemoved(entity);
                }
            }
            entities.remove(entity);
        }
        // Components go back to their pools and the id becomes -1, so later added, deleted and
        // applyChanges calls skip this entity.
        entity.freeComponents();
        entity.inEngine = false;
        entity.id = -1;
    }
}
