/*
 * Base for pooled effects whose per-frame stepping is gated by an active flag: tickIfActive calls
 * the subclass's advance only while active and otherwise reports true, and process forwards to the
 * optional onTick hook. reset clears done and active, leaving time, duration and priority for the
 * next user to set.
 */
package app.action;

import ecs.Engine;
import ecs.Entity;

import com.badlogic.gdx.utils.Pool;

public abstract class Effect implements Pool.Poolable {
    protected  int priority;
    public float time;
    private   Pool pool;
    public boolean done=false;
    protected  float duration;
    protected boolean active;

    /**
     * setPool must be called before release.
     */
    public void release() {
        this.pool.free(this);
    }

    public abstract void update(Engine entity, Entity id, float dt);

    public abstract void apply(Engine entity, Entity id, Effect afterEffect);

    public void setPool(Pool pool) {
        this.pool = pool;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Returns priority, not a separate id.
     */
    public int getId() {
        return priority;
    }

    public abstract void render(Engine entity, Entity player, float dt);

    public abstract boolean advance(Engine entity, Entity player, float deltaTime);

    protected void onTick(Engine entity, Entity player, float deltaTime) {

    }

    public final boolean tickIfActive(Engine entity, Entity player, float deltaTime) {
        if (active) {
            return advance(entity, player, deltaTime);
        }
        return true;
    }

    public final void process(Engine entity, Entity player, float deltaTime) {
        onTick(entity, player, deltaTime);
    }

    @Override
    public void reset() {
        done=false;
        active=false;
    }
}
