/*
 * An entity's systemBits records, at this system's index, whether this system holds it. check adds
 * or removes the entity when its enabled flag or family match changes, and fires onEntityAdded or
 * onRemoved once per change. process runs the begin, update and end hooks, then lets the engine
 * apply the changes queued during the step.
 */
package ecs;

import app.collections.EntityBag;
import app.collections.ResizableArray;

/**
 * A system: each step the engine hands it the entities that its family matches. Subclasses work
 * on them in {@link #onUpdate(EntityBag)} and may use begin and end around it, or
 * {@link #shouldFire()} to skip steps.
 */
public abstract class Action {
    /** The engine this system was added to. */
    protected Engine engine;
    /**
     * Set by addSystem to this system's position in the engine's list of all systems; it is also
     * the bit this system owns in each entity's systemBits.
     */
    int index;

    private final Family family;
    /**
     * Kept in step with the bit: an entity is in items exactly when its bit at index is set.
     */
    private final ResizableArray<Entity> items = new ResizableArray<>();
    private boolean finished;

    protected Action(Family family) {
        this.family = family;
    }

    /**
     * Called once by {@link Engine#initialize()}, after every system is added.
     */
    protected void initialize() {
    }

    protected void begin() {
    }

    protected abstract void onUpdate(EntityBag<Entity> items);

    protected void end() {
    }

    /**
     * Whether this step runs at all; every step by default.
     */
    protected boolean shouldFire() {
        return true;
    }

    /**
     * An entity now matches this system.
     */
    protected void onEntityAdded(Entity item) {
    }

    /**
     * An entity no longer matches, was disabled or was destroyed.
     */
    protected void onRemoved(Entity item) {
    }

    public EntityBag<Entity> getItems() {
        return items;
    }

    /**
     * A finished system stays in the engine but is no longer run.
     */
    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * Runs one step of this system, unless it is finished or not due. The engine calls it for its
     * systems; the screen calls it for the passive ones that draw.
     */
    public final void process() {
        if (!finished && shouldFire()) {
            begin();
            onUpdate(items);
            end();
        }
        // Runs even when the step is skipped, so entities created or destroyed by earlier systems
        // are settled before the next system runs.
        engine.applyChanges();
    }

    final void check(Entity entity) {
        boolean present = entity.systemBits.get(index);
        // A disabled entity is never wanted, so disable takes it out here even though its family
        // still matches.
        boolean wanted = entity.enabled && family.matches(entity);
        if (wanted && !present) {
            entity.systemBits.set(index);
            items.add(entity);
            onEntityAdded(entity);
        } else if (!wanted && present) {
            removeIfPresent(entity);
        }
    }

    final void removeIfPresent(Entity entity) {
        // The bit check makes a second call for the same entity do nothing. The bit is cleared
        // before onRemoved, so the callback sees the entity already out of this system.
        if (entity.systemBits.get(index)) {
            entity.systemBits.clear(index);
            items.remove(entity);
            onRemoved(entity);
        }
    }
}
