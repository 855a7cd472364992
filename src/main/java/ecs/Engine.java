package ecs;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pools;

/**
 * The battle world: makes entities, hands out pooled components and runs its systems once per
 * step, in the order they were added. Systems added as late run after all the others (drawing).
 * Entity changes made while a system runs are applied before the next system starts.
 */
public class Engine {
    /** Length of the current step in seconds, set by {@link #update(float)}. */
    public float deltaTime;

    private final Array<Action> systems = new Array<>();
    private final Array<Action> lateSystems = new Array<>();
    private final Array<Action> allSystems = new Array<>();
    private final ObjectMap<Class<?>, Action> systemsByType = new ObjectMap<>();
    private final ObjectMap<Class<?>, ComponentMapper<?>> mappers = new ObjectMap<>();

    private final Array<Entity> added = new Array<>(false, 64);
    private final Array<Entity> changed = new Array<>(false, 64);
    private final Array<Entity> deleted = new Array<>(false, 64);
    private int nextId;

    /**
     * A new entity, not yet in the engine: give it components, then call {@link Entity#finish()}.
     */
    public Entity createEntity() {
        return new Entity(this, nextId++);
    }

    /**
     * A component or event of the given type from its pool, reset and ready to fill.
     */
    public <T> T obtain(Class<T> type) {
        return Pools.obtain(type);
    }

    @SuppressWarnings("unchecked")
    public <T extends ChapterListener> ComponentMapper<T> getMapper(Class<T> type) {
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
     * Adds a system; with late set it runs after every system added without it.
     */
    public void addSystem(Action system, boolean late) {
        system.engine = this;
        system.index = allSystems.size;
        allSystems.add(system);
        (late ? lateSystems : systems).add(system);
        systemsByType.put(system.getClass(), system);
    }

    @SuppressWarnings("unchecked")
    public <T extends Action> T getSystem(Class<T> type) {
        return (T) systemsByType.get(type);
    }

    /**
     * Lets every system set itself up; call once after all systems are added.
     */
    public void initialize() {
        for (Action system : allSystems) {
            system.initialize();
        }
    }

    /**
     * Sets the length of the step that the next {@link #process()} runs.
     */
    public void update(float delta) {
        this.deltaTime = delta;
    }

    /**
     * Runs one step: every system that is due, logic systems first, then the late ones.
     */
    public void process() {
        applyChanges();
        for (Action system : systems) {
            runSystem(system);
        }
        for (Action system : lateSystems) {
            runSystem(system);
        }
    }

    private void runSystem(Action system) {
        if (!system.isFinished()) {
            system.process();
        }
        applyChanges();
    }

    void added(Entity entity) {
        if (!entity.inEngine && entity.id != -1) {
            entity.inEngine = true;
            added.add(entity);
        }
    }

    void changed(Entity entity) {
        if (!changed.contains(entity, true)) {
            changed.add(entity);
        }
    }

    void deleted(Entity entity) {
        if (entity.id != -1 && !deleted.contains(entity, true)) {
            deleted.add(entity);
        }
    }

    private void applyChanges() {
        while (added.size > 0 || changed.size > 0 || deleted.size > 0) {
            if (added.size > 0) {
                Entity entity = added.pop();
                if (entity.id != -1) {
                    check(entity);
                }
            } else if (changed.size > 0) {
                Entity entity = changed.pop();
                if (entity.id != -1 && entity.inEngine) {
                    check(entity);
                }
            } else {
                remove(deleted.pop());
            }
        }
    }

    private void check(Entity entity) {
        for (Action system : allSystems) {
            system.check(entity);
        }
    }

    private void remove(Entity entity) {
        if (entity.id == -1) {
            return;
        }
        if (entity.inEngine) {
            for (Action system : allSystems) {
                system.removeIfPresent(entity);
            }
            for (Action system : allSystems) {
                if (system instanceof ItemListener) {
                    ((ItemListener) system).onRemoved(entity);
                }
            }
        }
        entity.freeComponents();
        entity.inEngine = false;
        entity.id = -1;
    }
}
