/*
 * Base for pooled components taken from libGDX Pools. Identity depends only on the numeric id, so
 * equals and hashCode agree. When the pool frees an object it calls reset, which clears the shared
 * fields before the subclass clears its own.
 */
package app.timing.pool;

import ecs.Action;

import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

public abstract class BaseComponent implements Pool.Poolable {
    public int id;
    public Action owner;
    public boolean inUse = false;

    public static <T extends BaseComponent> T obtain(Class<T> tClass) {
        T t = Pools.obtain(tClass);
        return t;
    }

    protected abstract void resetState();

    @Override
    public boolean equals(Object o) {
        if (o == null || (!(o instanceof BaseComponent))) return false;
        // Any two components with the same id are equal, even if they are of different subclasses.
        return id == ((BaseComponent) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public final void reset() {
        id = -1;
        owner = null;
        inUse = false;
        resetState();
    }
}
