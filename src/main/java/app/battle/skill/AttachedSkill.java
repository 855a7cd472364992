/*
 * Base for skills whose visual entity follows the hero. render destroys any previous effect,
 * restarts duration and asks the subclass's createEffect for a new one. Each onTick then sizes
 * that entity from the hero's Size plus the offsets. advance delegates to updateEffect, so
 * subclasses decide when the skill ends, and reset destroys the effect and zeroes both offsets.
 */
package app.battle.skill;

import app.action.Effect;
import app.component.Size;
import ecs.Engine;
import ecs.Entity;
import com.kusoman.game.core.EventChannels;

/**
 * 能附着在主角身上跟随主角的技能
 */
public abstract class AttachedSkill extends Effect {
    protected Entity anchorFx;
    public float offsetY;
    public float offsetX;

    @Override
    public void update(Engine engine, Entity entity, float delta) {


    }

    /**
     * Skipped when there is no effect or its id is -1. For example, a hero size of 40x60 with
     * offsetX 10 and offsetY 0 makes the effect 50 wide and 60 high.
     */
    protected void updateAnchor(Engine engine, Entity entity) {
        if (anchorFx != null && anchorFx.id != -1) {
            Size size = EventChannels.sizeMapper.get(anchorFx);
            Size heroSize = EventChannels.sizeMapper.get(entity);
            size.width = heroSize.width + offsetX;
            size.height = heroSize.height + offsetY;
        }
    }

    public abstract Entity createEffect(Engine engine, Entity attacker);

    @Override
    public void render(Engine engine, Entity entity, float delta) {
        // Releasing first means a second render leaves no earlier effect entity behind.
        releaseEffect();
        duration = 0;

        anchorFx = createEffect(engine, entity);
    }

    protected void releaseEffect() {
        if (anchorFx != null) {
            anchorFx.destroy();
            anchorFx = null;
        }
    }

    @Override
    public boolean advance(Engine engine, Entity entity, float delta) {
       return updateEffect(engine,entity,delta);
    }

    @Override
    protected void onTick(Engine engine, Entity entity, float delta) {
        super.onTick(engine, entity, delta);
        updateAnchor(engine, entity);
    }

    public abstract boolean updateEffect(Engine engine, Entity entity, float delta);

    @Override
    public void reset() {
        super.reset();
        releaseEffect();
        offsetX = 0;
        offsetY = 0;
    }
}
