/*
 * Base for pooled, stack-owned actions: update runs onStart once on the first call after a reset,
 * then onRun on that call and every later one, but only while an owner StateStack is set.
 * Subclasses finish by calling execute, which runs the onFrame hook and then pops the owner. reset
 * clears the start flag and the owner, so a freed action stays idle until setOwner is called
 * again.
 */
package app.action;

import ecs.Engine;
import ecs.Entity;
import app.component.StateStack;
import app.systems.SkillContext;

import com.badlogic.gdx.utils.Pool;

public abstract class ActionBase implements Pool.Poolable {
    protected int id;
    /**
     * Set once onStart has run; despite the name it marks the action as started, not done.
     */
    protected boolean finished;
    Pool pool;
    StateStack owner;

    public ActionBase() {
        this(null);
    }

    public ActionBase(StateStack owner) {
        this.owner = owner;
    }

    /**
     * setPool must have been called first; the pool's free then calls reset on this action.
     */
    public void release() {
        this.pool.free(this);
    }

    public void execute(Engine entity, SkillContext playerData, Entity id, float dt) {
        onFrame(entity, playerData, id, dt);
        owner.pop();
    }

    public void setOwner(StateStack owner) {
        this.owner = owner;
    }

    public void onChildDone(ActionBase childDone) {

    }

    public void setPool(Pool pool) {
        this.pool = pool;
    }

    public final int getId() {
        return id;
    }

    public void onFrame(Engine entity, SkillContext playerData, Entity id, float dt) {
    }

    protected abstract void onStart(Engine entity, SkillContext playerData, Entity player, float dt);


    public void update(Engine entity, SkillContext sk, Entity id, float dt) {
        if (owner != null) {
            if (!finished) {
                onStart(entity, sk, id, dt);
                finished = true;
            }
            onRun(entity, sk, id, dt);
        }

    }

    public abstract void onRun(Engine entity, SkillContext sk, Entity id, float dt);

    @Override
    public void reset() {
        finished = false;
        owner = null;
    }
}
