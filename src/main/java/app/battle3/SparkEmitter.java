/*
 * Timed ambient effect action. While it runs, it spawns eight red-tinted sprites every 0.8 s and
 * damages each entity in spawnedSprites by fadeSpeed every burstInterval seconds. Over the last
 * second of lifetime it fades its own sprites, and once lifetime passes it destroys the owning
 * entity. The spawned sprites outlive that and are destroyed only in reset.
 */
package app.battle3;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.skill2.GameHelper;
import app.component.SpriteConfig;
import app.component.Triple;
import app.systems.SkillContext;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.kusoman.game.core.EventChannels;
import com.kusoman.game.core.ScreenConfig;

public class SparkEmitter extends ActionBase {

    /**
     * Action id shared by every instance, assigned in the constructor.
     */
    public static final int LAYER = IdGenerator.next();
    private float elapsed;
    private float spawnTimer;
    /**
     * Seconds between damage ticks on spawnedSprites, not between sprite bursts.
     */
    public float burstInterval;
    private float burstTimer;
    public float lifetime;

    /**
     * Entities damaged on each tick; must be assigned before onRun.
     */
    public EntityBag<Entity> spawnedSprites;
    /**
     * Damage applied to each of those entities per tick.
     */
    public float fadeSpeed ;

    /**
     * Every sprite this action spawned, kept for fading and for destruction in reset.
     */
    private Array<Entity> activeSprites = new Array<>();

    public SparkEmitter() {
        id = LAYER;
    }

    private void spawnDrops(Engine engine) {
        // Four x positions, one in each 200-wide band, so each row spreads across the screen.
        float[] xpos =new float[] {MathUtils.random(100, 300),
                MathUtils.random(400,600),
                MathUtils.random(700,900),
            MathUtils.random(1000,1200)};

        for (int i = 0; i < xpos.length; i++) {
            Entity entity = ActorFactory.createSimpleSprite(engine, xpos[i],MathUtils.random(750,ScreenConfig.height + 150), "drop_green", 35,253,66);
            SpriteConfig Sprite = EventChannels.spriteConfigMapper.get(entity);

            Sprite.setColor(Color.RED);
            Sprite.alpha = MathUtils.random(0.2f, 0.7f);

            Triple triple = engine.obtain(Triple.class);
            // Each sprite in this row gets a Triple y between -600 and -400; the second row uses
            // -300 to -150 plus a random z.
            triple.y = -MathUtils.random(400, 600);
            entity.add(triple);
            activeSprites.add(entity);
            }

        float[] xpos2 =new float[] {MathUtils.random(100, 300),
                MathUtils.random(400,600),
                MathUtils.random(700,900),
                MathUtils.random(1000,1200)};

        for (int i = 0; i < xpos2.length; i++) {

            Entity entity = ActorFactory.createSimpleSprite(engine,xpos2[i], MathUtils.random(550,ScreenConfig.height), "fx_block_pt_green",48,48,34);
            SpriteConfig Sprite = EventChannels.spriteConfigMapper.get(entity);
            Sprite.setColor(Color.RED);
            Sprite.alpha = MathUtils.random(0.2f, 0.7f);

            Triple triple = engine.obtain(Triple.class);
            triple.y = -MathUtils.random(150, 300);
            triple.z = MathUtils.random(-600, 600);
            entity.add(triple);
            activeSprites.add(entity);
        }

    }

    private void clearSprites() {
        int i = 0;
        while (i < activeSprites.size) {
            activeSprites.get(i).destroy();
            i++;
        }
        activeSprites.clear();
    }

    @Override
    protected void onStart(Engine engine, SkillContext skillContext, Entity e, float dt) {
        elapsed = spawnTimer = burstTimer = 0;
    }

    @Override
    public void onRun(Engine engine, SkillContext skillContext, Entity e, float dt) {
        elapsed += dt;
        spawnTimer += dt;
        burstTimer += dt;

        // Bursts stop in the final second: with lifetime 5 they fire only while elapsed is below
        // 4.
        if (burstTimer >= (0.8f) && elapsed + 1 < lifetime) {
            burstTimer -= (0.8f);
            spawnDrops(engine);
        }

        if (spawnTimer > burstInterval) {
            // Set back to zero, so any overshoot past burstInterval is dropped.
            spawnTimer = 0;
            int count = this.spawnedSprites.size();
            int i = 0;
            while (i < count) {
                Entity entity = this.spawnedSprites.get(i);
                EventChannels.healthMapper.get(entity).damage(fadeSpeed);
                GameHelper.syncSkillGauge(entity);
                i++;
            }
        }

        // In the final second alpha drops by 0.7 per second, floored at 0, so a sprite at 0.7
        // reaches 0 after one second; destroyed entities (id -1) are skipped.
        if (elapsed + 1 > lifetime) { for (int j = 0; j < activeSprites.size; j++) {  Entity entity = activeSprites.get(j);
            if (entity != null && entity.id != -1) {
                SpriteConfig sprite = EventChannels.spriteConfigMapper.get(entity);  sprite.alpha = Math.max(0, sprite.alpha - (0.7f * dt));
                    }
                }
            }

        if (elapsed > lifetime) {
            // Only the owner is destroyed here; its sprites remain until reset.
            e.destroy();
        }
    }

    @Override
    public void reset() {
        super.reset();
        clearSprites();
    }
}
