/*
 * Moves a ball entity to a target and freezes the target. onStart records the ball's spawn point
 * and zeroes the clock. Each onRun then advances the clock and redraws the ball on an accelerating
 * path toward where the target is now. On arrival onRun hands the target a freeze action and
 * destroys the ball. Size.width and Size.height hold the x and y position here.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.skill.EffectFactory;
import app.battle.skill2.GameHelper;
import app.component.Size;
import app.systems.SkillContext;
import ecs.Engine;
import ecs.Entity;
import com.badlogic.gdx.math.Interpolation;
import com.kusoman.game.core.EventChannels;

/**
 * A hypnotic ball: flies from where it was made to the target over duration seconds, then puts
 * the target to sleep (frozen) for level seconds and disappears. A target that is gone by then
 * only makes the ball disappear.
 */
public class HypnoticAction extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public float duration;
    public int level;
    public Entity target;

    private float elapsed;
    private float startX;
    private float startY;

    public HypnoticAction() {
        id = typeId;
    }

    @Override
    protected void onStart(Engine engine, SkillContext ctx, Entity ball, float dt) {
        // Zeroed here and not only at construction, so a reused instance starts its flight from
        // the beginning.
        elapsed = 0f;
        Size pos = EventChannels.sizeMapper.get(ball);
        startX = pos.width;
        startY = pos.height;
    }

    @Override
    public void onRun(Engine engine, SkillContext ctx, Entity ball, float dt) {
        // Checked before the clock moves, so a target that dies mid-flight ends the ball on that
        // frame with no freeze.
        if (!GameHelper.isAlive(target)) {
            ball.destroy();
            return;
        }
        elapsed += dt;
        Size pos = EventChannels.sizeMapper.get(ball);
        Size dest = EventChannels.sizeMapper.get(target);
        // pow2In squares the progress, so the ball starts slowly: with duration 1 and elapsed 0.5
        // it is a quarter of the way there. Math.min holds the progress at 1 once a frame runs
        // past duration.
        float t = Interpolation.pow2In.apply(Math.min(1f, elapsed / duration));
        // The destination is read again every frame, so the ball follows a moving target.
        pos.width = startX + (dest.width - startX) * t;
        pos.height = startY + (dest.height - startY) * t;
        if (elapsed >= duration) {
            // The freeze is applied before the ball is destroyed, while ball.id still belongs to
            // the live ball.
            GameHelper.applyAction(engine, target, EffectFactory.createFreezeAction(level, ball.id));
            ball.destroy();
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Drops the target reference so a pooled instance holds no entity between uses.
        target = null;
    }
}
