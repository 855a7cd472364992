/*
 * Moves the entity along x, stored in Size.width, from its start position to targetX over flyTime
 * seconds on an ease-out curve. A looping fly animation plays on the way and idle plays on
 * arrival.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.state.RenderState;
import app.component.Size;
import ecs.Engine;
import ecs.Entity;
import app.systems.SkillContext;
import com.badlogic.gdx.math.Interpolation;
import com.kusoman.game.core.EventChannels;

public class FlyMoveEffect extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public float flyTime;
    public float targetX;
    private float elapsed;
    private float startX;

    public FlyMoveEffect() { this.id = typeId; }

    @Override
    protected void onStart(Engine engine, SkillContext context, Entity self, float deltaTime) {
        elapsed = 0.0F;
        RenderState renderState = CacheRegistry.keyCache.get(self);
        renderState.playWithSpeed(0, "fly", true, 3.0F);
        Size bounds = EventChannels.sizeMapper.get(self);
        startX = bounds.width;
    }

    @Override
    public void onRun(Engine engine, SkillContext context, Entity self, float deltaTime) {
        elapsed += deltaTime;
        float progress = elapsed / flyTime;
        Size bounds = EventChannels.sizeMapper.get(self);
        if (progress < 1.0F) {
            // pow2Out front-loads the motion: halfway through flyTime alpha is 0.75, so a move
            // from x 100 to 300 is already at 250.
            float alpha = Interpolation.pow2Out.apply(progress);
            bounds.width = startX + (targetX - startX) * alpha;
        } else {
            // Once progress reaches 1 the position is set exactly, so an overshooting last frame
            // cannot pass targetX; a flyTime of 0 comes here on the first call.
            bounds.width = targetX;
            RenderState renderState = CacheRegistry.keyCache.get(self);
            renderState.play(0, "idle", true);
            execute(engine, context, self, deltaTime);
        }
    }
}
