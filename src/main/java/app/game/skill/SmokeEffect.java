/*
 * Shows a smoke sprite at (x, y). After 0.25 seconds it spawns one createPinkSmall actor with the
 * sound fields, unless the battle is held. It destroys its own entity at 0.4 seconds.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.GameState;
import ecs.Engine;
import ecs.Entity;
import app.systems.SkillContext;

public class SmokeEffect extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public float x;
    public float y;
    public float soundId;
    public long soundTime;
    public int soundVolume;
    private float elapsed;
    private boolean soundPlayed;
    private Entity smokeFx;

    public SmokeEffect() { this.id = typeId; }

    @Override
    protected void onStart(Engine engine, SkillContext context, Entity self, float deltaTime) {
        // Destroys a smoke sprite left from an earlier start, so starting twice does not leave two
        // on screen.
        releaseFx();
        elapsed = 0.0F;
        soundPlayed = false;
        smokeFx = ActorFactory.createSimpleSprite(
                engine, x, y, "fx_smoke1", 60, 85, 34);
    }

    @Override
    public void onRun(Engine engine, SkillContext context, Entity self, float deltaTime) {
        elapsed += deltaTime;
        if (elapsed > 0.25F && !soundPlayed) {
            // The flag is set before the battleHeld check, so a held battle skips the spawn for
            // good instead of delaying it.
            soundPlayed = true;
            if (!GameState.battleHeld) {
                ActorFactory.createPinkSmall(engine, x, y, soundId, soundTime, soundVolume);
            }
        }
        if (elapsed >= 0.4F) {
            self.destroy();
        }
    }

    @Override
    public void reset() {
        super.reset();
        releaseFx();
    }

    private void releaseFx() {
        if (smokeFx != null) {
            smokeFx.destroy();
            smokeFx = null;
        }
    }
}
