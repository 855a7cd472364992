/*
 * A timed emitter: onStart resets both clocks and plays a launch sound, then each onRun advances
 * them, spawns one falling fire sprite whenever the spawn clock passes interval, and destroys the
 * host entity once age exceeds lifetime. Each fire gets a random start above the top of the screen
 * and a random landing height between two lane offsets. It also gets a StateStack holding a
 * delayed event whose rate comes from that distance and a random duration.
 */
package app.game.skill;

import ecs.Engine;
import ecs.Entity;
import app.action.ActionBase;
import app.action.IdGenerator;
import app.component.StateStack;
import app.component.Triple;
import app.systems.SkillContext;
import com.badlogic.gdx.math.MathUtils;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.MusicManager;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import com.kusoman.game.core.ScreenConfig;

public class FireVestigeSpawnAction extends ActionBase {
    public static int typeId = IdGenerator.next();

    public long spawnSeed;
    public float lifetime;
    public float interval;

    private float spawnTimer;
    private float age;

    public FireVestigeSpawnAction() {
        id = typeId;
    }

    private void spawnFire(Engine engine) {
        float x = MathUtils.random(100, ScreenConfig.width - 100);
        float y = MathUtils.random(ScreenConfig.height, ScreenConfig.height + 100);
        float targetY = MathUtils.random(GameHelper.getLineOffset(3), GameHelper.getLineOffset(1) + 100.0F);
        // Duration is a whole number from 1000 to 1900, and the delayed event gets distance over
        // duration; for example, y 800, targetY 300 and duration 1000 give 0.5.
        float duration = MathUtils.random(1000, 1900);
        Entity entity = ActorFactory.createSimpleSprite(engine, x, y, "fx_vestige_park_fire", 178, 235, 18);
        Triple triple = engine.obtain(Triple.class);
        triple.y = -duration;
        entity.add(triple);
        // Create StateStack component
        StateStack componentStateStack = engine.obtain(StateStack.class);
        // Create an action
        ActionBase action = EntityFactory.obtainDelayedEvent(
                Math.abs((targetY - y) / duration), 58, spawnSeed, (Object) null);
        // Add the action to StateStack
        componentStateStack.push(action);
        // Add StateStack to the entity
        entity.add(componentStateStack);
        CacheRegistry.atlas.link(entity, "gp_spell");
    }

    @Override
    protected void onStart(Engine engine, SkillContext context, Entity entity, float delta) {
        age = 0f;
        spawnTimer = 0f;
        ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_launch_fire_world.mp3");
    }

    @Override
    public void onRun(Engine engine, SkillContext context, Entity entity, float delta) {
        age += delta;
        spawnTimer += delta;
        if (spawnTimer > interval) {
            // Subtracting interval instead of zeroing keeps the leftover: with interval 0.5 and
            // frames of 0.3, the clock reads 0.3, then 0.6, which spawns and leaves 0.1. At most
            // one fire spawns per frame, even after a long delta.
            spawnTimer -= interval;
            spawnFire(engine);
        }
        if (age > lifetime) {
            // Only the host is destroyed; fires already spawned are separate entities and carry
            // on.
            entity.destroy();
        }
    }
}
