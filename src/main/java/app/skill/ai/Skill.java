/*
 * Base for behaviors that run onTick at a fixed interval from accumulated frame time, with pause
 * support.
 */
package app.skill.ai;

import ecs.Engine;
import ecs.Entity;

public abstract class Skill implements Behavior {

    protected float elapsed;
    protected float interval;
    protected float cooldown;
    protected Entity actor;
    protected boolean paused;

    public Skill(float interval) {
        this.interval = interval;
    }

    @Override
    public void bind(Entity e) {
        actor = e;
    }

    public void setPaused(boolean pause) {
        paused = pause;
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public boolean update(Engine w, float dt) {
        if (paused) {
            return false;
        }

        elapsed += dt;
        if (elapsed > interval) {
            // Subtracting keeps the overshoot: with interval 0.5 and frames of 0.3, elapsed goes
            // 0.3, then 0.6, which ticks and carries 0.1. At most one tick runs per update.
            elapsed -= interval;
            return onTick(w, dt);
        } else if (cooldown > 0) {
            cooldown -= dt;
            return true;
        }
        return false;
    }

    public abstract boolean onTick(Engine w, float dt);

    @Override
    public void dispose() {
        actor = null;
    }

}
