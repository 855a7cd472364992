/*
 * Flashes the actor's animation black for flashTime seconds, then restores white and calls
 * execute. When the render state or animation state is missing, the colour change is skipped, but
 * the timer still runs and execute still happens.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.state.RenderState;
import app.systems.SkillContext;
import ecs.Engine;
import ecs.Entity;
import com.badlogic.gdx.graphics.Color;

public class ColorFlash
    extends ActionBase {

    public static final int TYPE_ID = IdGenerator.next();

    public float flashTime;

    private float elapsed;

    public ColorFlash() {
        id = TYPE_ID;
    }

    /**
     * Restarts the countdown without touching the colour, which extends a flash already in
     * progress.
     */
    public void resetTimer() {
        elapsed = 0f;
    }

    @Override
    protected void onStart(Engine engine,
                           SkillContext context,
                           Entity actor,
                           float dt) {
        RenderState rs = CacheRegistry.keyCache.getSafe(actor);
        if (rs != null && rs.animState != null) {
            rs.animState.getColor().set(Color.BLACK);
        }
        elapsed = 0f;
    }

    @Override
    public void onRun(Engine engine,
                      SkillContext context,
                      Entity actor,
                      float dt) {
        elapsed += dt;
        // The test is strictly greater, so with flashTime 0 the flash still lasts at least one
        // frame.
        if (elapsed > flashTime) {
            RenderState rs = CacheRegistry.keyCache.getSafe(actor);
            if (rs != null && rs.animState != null) {
                rs.animState.getColor().set(Color.WHITE);
            }
            execute(engine, context, actor, dt);
        }
    }
}
