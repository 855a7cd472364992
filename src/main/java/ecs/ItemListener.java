/*
 * Base for systems that keep records per entity without a pass each step. They get an empty
 * family, their update body is final and empty, and shouldFire always returns false, so a subclass
 * supplies only onReset.
 */
package ecs;

import app.collections.EntityBag;

/**
 * A bookkeeping system (tags, groups): it is not run each step, but hears of every entity that
 * leaves the engine, so it can drop what it keeps about it.
 */
public abstract class ItemListener extends Action {

    protected ItemListener() {
        super(Family.empty());
    }

    /**
     * Starts the bookkeeping from a clean state when the engine initializes.
     */
    @Override
    protected void initialize() {
        onReset();
    }

    protected abstract void onReset();

    @Override
    protected final void onUpdate(EntityBag<Entity> items) {
    }

    @Override
    protected final boolean shouldFire() {
        return false;
    }
}
