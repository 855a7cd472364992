/*
 * Slides the actor horizontally by distance over duration seconds, optionally eased by
 * interpolation, keeping x within 180 to 1200. It then waits delay seconds and calls execute. The
 * animation flickers between white and black the whole time and is set back to white just before
 * execute.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.state.RenderState;
import app.component.Size;
import app.systems.SkillContext;
import ecs.Engine;
import ecs.Entity;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.kusoman.game.core.EventChannels;

public class SlideMove
    extends ActionBase {
    public static final int TYPE_ID = IdGenerator.next();
    public float delay;
    public float duration;
    public float distance;
    public Interpolation interpolation;
    private Color tint = new Color();

    private float startX, startY, elapsed;
    private int phase;

    public SlideMove() {
        id = TYPE_ID;
    }

    /**
     * Repeats the onStart reset of the start point, the clock and the phase.
     */
    public void begin(Entity actor) {
        Size pos = EventChannels.sizeMapper.get(actor);
        startX = pos.width;
        startY = pos.height;
        elapsed = 0f;
        phase = 1;
    }

    @Override
    protected void onStart(Engine engine,
                           SkillContext context,
                           Entity actor,
                           float dt) {
        Size pos = EventChannels.sizeMapper.get(actor);
        startX = pos.width;
        startY = pos.height;
        elapsed = 0f;
        phase = 1;
    }

    @Override
    public void onRun(Engine engine,
                      SkillContext context,
                      Entity actor,
                      float dt) {
        elapsed += dt;
        RenderState state = CacheRegistry.keyCache.get(actor);
        tint.set(Color.WHITE);
        // abs(sin(6 pi t)) peaks six times per second, which gives six dark pulses per second.
        tint.lerp(Color.BLACK, Math.abs(MathUtils.sin(elapsed * 2f * MathUtils.PI * 3f)));
        state.animState.setColor(tint);

        switch (phase) {
            case 1:
                // Progress is linear: with startX 300, distance 400 and duration 0.5, elapsed 0.25
                // gives p 0.5, and without easing, x 500.
                float p = elapsed / duration;
                float r = interpolation != null ? interpolation.apply(p) : p;

                Size pos = EventChannels.sizeMapper.get(actor);
                // Past the end, the actor snaps to the exact target and the clock restarts to time
                // the delay.
                if (p > 1f) {
                    pos.width = MathUtils.clamp(startX + distance, 180, 1200);
                    phase = 2;
                    elapsed = 0;
                } else {
                    pos.width = MathUtils.clamp(startX + distance * r, 180, 1200);
                }
                break;
            case 2:
                if (elapsed > delay) {
                    state.animState.setColor(Color.WHITE);
                    execute(engine, context, actor, dt);
                }
                break;
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Cleared so that the next use of this instance falls back to linear motion unless a new
        // easing is set.
        interpolation = null;
    }
}
