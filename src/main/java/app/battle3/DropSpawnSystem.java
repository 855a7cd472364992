/*
 * Timed effect that rains two kinds of translucent sprites over the field and calls
 * GameHelper.applyHeal while it lasts. onStart zeroes both clocks. Each onRun adds the frame time
 * and, every 0.8 s until the final second, spawns a batch of eight sprites and applies applyHeal
 * to every entity in drops and to the hero. In the final second it fades the spawned sprites, and
 * once duration has passed it destroys its own entity. The spawned sprites stay in dropList until
 * reset destroys them.
 */
package app.battle3;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.GameState;
import app.battle.skill.EffectFactory;
import app.battle.skill2.GameHelper;
import app.component.SpriteConfig;
import app.component.Triple;
import app.systems.SkillContext;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.kusoman.game.core.EventChannels;
import com.kusoman.game.core.ScreenConfig;

/**
 * Timed action that, while running, spawns falling sprites every 0.8 s, pushes the entities in
 * drops and hero with a createV(originY) effect, fades the sprites during the last second and
 * destroys its own entity once duration has passed.
 */
public class DropSpawnSystem extends ActionBase {

    /**
     * Assigned once when the class loads, so all instances share the same id, which the
     * constructor copies into id.
     */
    public static final int dropType = IdGenerator.next();
    /**
     * Entities that get applyHeal on each spawn tick; it must be set before the effect runs,
     * because onRun reads its size directly.
     */
    public EntityBag<Entity> drops;
    private float elapsed;
    private float spawnTimer;
    public float originY;
    /**
     * Lifetime in seconds. With duration 5, spawning happens only while elapsed is below 4, fading
     * starts once elapsed passes 4, and the entity is destroyed once elapsed passes 5.
     */
    public float duration;

    /**
     * Sprites from every batch collect here and are destroyed only by clearDrops.
     */
    private Array<Entity> dropList = new Array<>();
    public DropSpawnSystem() {
        id = dropType;
    }

    private void spawnDrops(Engine engine) {
        // One x position from each 300-wide band between 100 and 1200, so each batch spreads
        // across the width instead of clustering.
        float[] xList = {
                MathUtils.random(100, 300),
                MathUtils.random(400, 600),
                MathUtils.random(700, 900),
                MathUtils.random(1000, 1200)
        };
        for (int i = 0; i < xList.length; i++) {
            Entity entity = ActorFactory.createSimpleSprite(engine, xList[i], MathUtils.random(750, ScreenConfig.height + 150), "drop_green", 35,253, 66);

            EventChannels.spriteConfigMapper.get(entity).alpha = MathUtils.random(0.2f, 0.7f);
            Triple t = engine.obtain(Triple.class);
            // Each first-batch sprite gets a Triple with y between -600 and -400; the second batch
            // uses -300 to -150 and also sets a random z between -600 and 600.
            t.y = -MathUtils.random(400, 600);
            entity.add(t);
            dropList.add(entity);
        }

        // These values are used as x positions, in the same four bands as xList.
        float[] yList =  {
                MathUtils.random(100, 300),
                MathUtils.random(400, 600),
                MathUtils.random(700,900),
                MathUtils.random(1000, 1200)
        };
        for (int i = 0; i < yList.length; i++) {
            Entity entity = ActorFactory.createSimpleSprite(engine, yList[i], MathUtils.random(550, ScreenConfig.height), "fx_block_pt_green", 48,48, 34);
            EventChannels.spriteConfigMapper.get(entity).alpha = MathUtils.random(0.2f, 0.7f);
            Triple t = engine.obtain(Triple.class);
            t.y = -MathUtils.random(150, 300);
            t.z = MathUtils.random(-600, 600);
            entity.add(t);
            dropList.add(entity);
        }
    }

    private void clearDrops() {
        for (int i = 0; i < dropList.size; i++) {
            dropList.get(i).destroy();
        }
        dropList.clear();
    }

    @Override
    protected void onStart(Engine engine, SkillContext context, Entity entity, float deltaTime) {
        elapsed = 0;
        spawnTimer = 0;
    }

    @Override
    public void onRun(Engine engine, SkillContext context, Entity entity, float deltaTime) {
        elapsed += deltaTime;
        spawnTimer += deltaTime;
        ServiceLocator.get().getInstance(EventBus.class).post(1027, null);

        // Subtracting 0.8 keeps the leftover time, so the cadence does not drift: with 0.5 s
        // frames the timer reads 0.5, then 1.0 (spawn, 0.2 left), 0.7, then 1.2 (spawn, 0.4 left).
        if (spawnTimer >= 0.8f && elapsed + 1 < duration) {
            spawnTimer -= 0.8f;
            spawnDrops(engine);

            for (int j = 0, size = drops.size(); j < size; j++) {
                // The cast drops the fraction of originY, so 12.9 is passed as 12.
                GameHelper.applyHeal(engine, drops.get(j), (long) originY);
            }

            if(GameState.hero != null && GameState.hero.id != -1)
                GameHelper.applyHeal(engine, GameState.hero, (long) originY);
        }

        // fade out the spawned drops during the last second
        if (elapsed + 1 > duration) {
            for (int i = 0; i < dropList.size; i++) {
                Entity target = dropList.get(i);
                if (target != null && target.id != -1) {
                    SpriteConfig sprite = EventChannels.spriteConfigMapper.get(target);
                    if (sprite != null) {
                        // Spawn alpha is at most 0.7 and drops by 0.7 per second, so every sprite
                        // reaches 0 within about a second; the max keeps it from going negative.
                        sprite.alpha = Math.max(0, sprite.alpha - deltaTime * 0.7f);
                    }
                }
            }
        }

        ServiceLocator.get().getInstance(EventBus.class).post(1027, null);

        // Only the effect's own entity is destroyed here; the sprites remain until reset runs
        // clearDrops.
        if (elapsed > duration) {
            Entity me = entity;
            me.destroy();
        }

    }

    @Override
    public void reset() {
        super.reset();
        // Destroys every sprite still held in dropList and empties the list.
        clearDrops();
    }
}
