/*
 * Drops a stream of fire-ball sprites for a set lifetime. Each onRun frame adds delta to two
 * timers. One spawns a ball when it passes spawnInterval. The other destroys the host entity when
 * it passes lifetime. Each ball starts at a random point between the screen height and 100 above
 * it, and flies straight toward a random point with x from 80 to 1220 and y from getLineOffset(3)
 * to getLineOffset(1) + 100. Each ball also carries a delayed event timed to its arrival.
 */
package app.game.skill;

import com.badlogic.gdx.math.Vector2;
import ecs.Engine;
import ecs.Entity;
import app.component.StateStack;
import app.component.Triple;
import app.action.ActionBase;
import app.action.IdGenerator;
import app.systems.SkillContext;
import com.badlogic.gdx.math.MathUtils;
import com.kusoman.game.core.ScreenConfig;
import app.battle.skill2.GameHelper;
import app.battle.CacheRegistry;
import app.battle.MusicManager;
import app.battle.ActorFactory;
import app.director.ServiceLocator;
import com.kusoman.game.core.EventChannels;

public class FireBallSpawner extends ActionBase {
    public static int typeId = IdGenerator.next();

    public float lifetime;
    private float lifeTimer;
    public float spawnInterval;
    public long seed;

    private float spawnTimer;

    public FireBallSpawner() {
        this.id = typeId;
    }

    /**
     * Speed is a random integer from 700 to 1500, and the direction is normalised before scaling,
     * so the velocity's length equals that speed.
     */
    private void spawnFireBall(Engine engine) {
        float startX = MathUtils.random(ScreenConfig.width);
        float startY = MathUtils.random(ScreenConfig.height, ScreenConfig.height + 100);
        float destX = MathUtils.random(80.0f, 1220.0f);
        float destY = MathUtils.random(GameHelper.getLineOffset(3), GameHelper.getLineOffset(1) + 100.0f);
        float speed = MathUtils.random(700, 1500);
        Entity e = ActorFactory.createSimpleSprite(engine, startX, startY, "fire_ball", 120, 180, 34);

        Vector2 direction = new Vector2(destX, destY);
        direction.sub(startX, startY);
        direction.nor();
        EventChannels.spriteConfigMapper.get(e).rotation = direction.angle() + 90;

        Triple velocity = engine.obtain(Triple.class);
        velocity.x = direction.x * speed;
        velocity.y = direction.y * speed;
        e.add(velocity);

        StateStack ss = engine.obtain(StateStack.class);
        // The delay is distance over speed, so the event fires as the ball reaches its
        // destination. From (600, 800) to (600, 200) at speed 1000 it fires after 0.6 s; the
        // direction is (0, -1), its angle 270, and the sprite rotation 360.
        ss.push(EntityFactory.obtainDelayedEvent(Vector2.dst(startX, startY, destX, destY) / speed, 43, seed, (Object) null));

        e.add(ss);

        CacheRegistry.atlas.link(e, "gp_spell");
    }

    @Override
    protected void onStart(Engine engine, SkillContext context, Entity entity, float delta) {
        // Both timers restart on each start, so a reused action carries no time over.
        this.lifeTimer = 0;
        this.spawnTimer = 0;
        ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_launch_fire_world.mp3");
    }

    @Override
    public void onRun(Engine engine, SkillContext context, Entity entity, float delta) {
        lifeTimer += delta;
        spawnTimer += delta;

        // Subtracting instead of zeroing keeps the overshoot: with interval 0.2 and a 0.25 s
        // frame, one ball spawns and 0.05 carries over. At most one ball spawns per frame, and the
        // strict test makes a timer exactly equal to the interval wait a frame.
        if (spawnTimer > spawnInterval) {
            spawnTimer -= spawnInterval;
            spawnFireBall(engine);
        }

        if (lifeTimer > lifetime) {
            entity.destroy();
        }
    }
}
