/*
 * Tints an entity white and blocks its melee move for a timed span. update sets the skeleton
 * colour to white when the entity has a RenderState with a skeleton, and apply and render zero
 * duration. advance adds delta and, if the state stack holds a MeleeMoveAction, marks it blocked
 * while duration is below time. On the first call at or past time it unblocks the action and
 * returns true.
 */
package app.battle.skill;

import ecs.Engine;
import ecs.Entity;
import app.action.Effect;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.state.RenderState;
import app.game.skill.MeleeMoveAction;
import com.kusoman.game.core.EventChannels;
import com.esotericsoftware.spine.Skeleton;

import com.badlogic.gdx.graphics.Color;

public class FlashEffect extends Effect {
    public static final int typeId = IdGenerator.next();

    public FlashEffect() {
        priority = typeId;
    }

    @Override
    public void update(Engine engine, Entity entity, float delta) {
        RenderState renderState = CacheRegistry.keyCache.getSafe(entity);
        if (renderState != null) {
                Skeleton spine = renderState.animState;
                if (spine != null) {
                    spine.getColor().set(Color.WHITE);
                }
        }
    }

    @Override
    public void apply(Engine engine, Entity entity, Effect target) {
        duration = 0;

    }

    @Override
    public void render(Engine engine, Entity entity, float delta) {
        duration = 0;
    }

    @Override
    public boolean advance(Engine engine, Entity entity, float delta) {
        duration += delta;

        MeleeMoveAction info = (MeleeMoveAction) EventChannels.stateStackMapper.get(entity).findById(MeleeMoveAction.typeId);
        // A stack without a MeleeMoveAction is tolerated; the timer still counts toward time.
        if (info != null)
            info.setBlocked(this.duration < this.time);
        if (duration >= time)
            return true;
        return false;
    }
}
