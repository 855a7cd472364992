/*
 * Runs a rain effect for duration seconds. onStart lays out a row of cloud sprites and sets the
 * horizontal band from minX to maxX. onRun fades the clouds in and out, repeats the rain sound,
 * and every tickInterval sends damage messages for the affected entities inside the band. Each
 * call also lowers the speed of affected entities in the band. When duration has passed, the
 * clouds and the action's entity are destroyed, and reset also destroys the clouds.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.skill2.GameHelper;
import app.battle.state.PlayerState;
import app.component.Size;
import app.component.SpriteConfig;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.event.MessageEvent;
import app.director.ServiceLocator;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Array;
import com.kusoman.game.core.EventChannels;
import com.kusoman.game.core.ScreenConfig;

public class RainSkill extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public float duration;
    public float tickInterval;
    public long damage;
    public float slowAmount;
    public float density = 4.0F;
    public int layer;
    public int unusedCount;
    public float minX;
    public float maxX;
    public boolean enhanced;
    public EntityBag<Entity> affected;
    private float elapsed;
    private float tickTimer;
    private float soundTimer;
    private Array<Entity> clouds = new Array<>();

    public RainSkill() {
        // These defaults cover the right 30 percent of the screen plus 100 past its edge; onStart
        // overwrites them.
        minX = ScreenConfig.width * 0.7F;
        maxX = ScreenConfig.width + 100;
        this.id = typeId;
    }

    private void slowTargets() {
        int count = affected.size();
        for (int index = 0; index < count; index++) {
            Entity target = affected.get(index);
            Size bounds = EventChannels.sizeMapper.get(target);
            if (bounds.width > minX && bounds.width < maxX) {
                PlayerState state = CacheRegistry.heroCache.get(target);
                // The reduction repeats on every onRun call, so with slowAmount 2, ten calls lower
                // speed by 20.
                state.speed -= slowAmount;
            }
        }
    }

    private void releaseClouds() {
        for (int index = 0; index < clouds.size; index++) {
            clouds.get(index).destroy();
        }
        clouds.clear();
    }

    @Override
    protected void onStart(Engine engine, SkillContext context, Entity self, float deltaTime) {
        elapsed = 0.0F;
        tickTimer = 0.0F;
        soundTimer = 0.0F;
        releaseClouds();
        float total = 400.0F * density;
        // cloudCount is density rounded, with a minimum of 1: density 4 gives 4 clouds spaced 0.7
        // * 400 = 280 apart.
        int cloudCount = Math.max(1, Math.round(total / 400.0F));
        float step = 0.7F * (total / cloudCount);
        float cursor = ScreenConfig.width - 200.0F;
        if (enhanced) {
            minX = 30.0F;
            maxX = 300.0F;
            cursor = minX + 200.0F;
        } else {
            // The band widens with density and can start off screen: width 1280 and density 4 give
            // minX 1280 - 1560 = -280.
            minX = ScreenConfig.width - 390.0F * density;
            maxX = ScreenConfig.width + 100;
        }
        for (int index = 0; index < cloudCount; index++) {
            // A cloud that would sit too far left is pinned at 290 and ends the loop. Width 1280
            // and density 4 place clouds at 1080, 800 and 520, then 240 becomes 290. Enhanced mode
            // starts at 230, so it gets a single cloud at 290.
            if (cursor - 200.0F < 90.0F) {
                cursor = 290.0F;
                index = cloudCount;
            }
            Entity cloud = ActorFactory.createSimpleSprite(
                    engine, cursor, 340.0F, "cloud_rain", 622, 597, 34);
            SpriteConfig sprite = EventChannels.spriteConfigMapper.get(cloud);
            sprite.alpha = 0.0F;
            clouds.add(cloud);
            cursor -= step;
        }
        ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_rain_drop.mp3");
    }

    @Override
    public void onRun(Engine engine, SkillContext context, Entity self, float deltaTime) {
        elapsed += deltaTime;
        tickTimer += deltaTime;
        if (elapsed < 1.0F) {
            for (int index = 0; index < clouds.size; index++) {
                Entity cloud = clouds.get(index);
                SpriteConfig sprite = EventChannels.spriteConfigMapper.getSafe(cloud);
                if (sprite != null) {
                    // Alpha follows elapsed, so the clouds are fully opaque after one second; the
                    // sound timer only starts counting after that.
                    sprite.alpha = elapsed;
                }
            }
        } else {
            soundTimer += deltaTime;
        }
        // The sound repeats once per second while more than a second of rain remains.
        if (elapsed + 1.0F < duration && soundTimer > 1.0F) {
            soundTimer -= 1.0F;
            ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_rain_drop.mp3");
        }
        if (tickTimer > tickInterval) {
            // Subtracting tickInterval keeps the leftover time, so ticks stay on schedule across
            // uneven frames.
            tickTimer -= tickInterval;
            EventDispatchSystem dispatchSystem = engine.getSystem(EventDispatchSystem.class);
            int count = affected.size();
            for (int index = 0; index < count; index++) {
                Entity target = affected.get(index);
                Size bounds = EventChannels.sizeMapper.get(target);
                if (bounds.width > minX && bounds.width < maxX) {
                    // This compares references, so applyToTargetsOfType runs only when the
                    // affected bag is the alien bag itself.
                    if (CacheRegistry.alien == affected) {
                        GameHelper.applyToTargetsOfType(3, damage);
                    }
                    MessageEvent message = MessageEvent.obtain(4);
                    message.setObjects(self, target, damage, 2);
                    dispatchSystem.enqueue(message);
                }
            }
            // Enhanced rain also hits GameState.hero inside the band, with 1 instead of 2 as the
            // last message field.
            if (enhanced && GameState.hero != null) {
                Entity layerTarget = GameState.hero;
                Size bounds = EventChannels.sizeMapper.get(layerTarget);
                if (bounds.width > minX && bounds.width < maxX) {
                    MessageEvent message = MessageEvent.obtain(4);
                    message.setObjects(self, layerTarget, damage, 1);
                    dispatchSystem.enqueue(message);
                }
            }
        }
        slowTargets();
        if (elapsed + 0.5F > duration) {
            for (int index = 0; index < clouds.size; index++) {
                Entity cloud = clouds.get(index);
                // an id of -1 marks an entity that is already removed
                if (cloud.id == -1) {
                    continue;
                }
                SpriteConfig sprite = EventChannels.spriteConfigMapper.getSafe(cloud);
                if (sprite != null) {
                    // In the last half second alpha eases from pow2Out(0.5) = 0.75 toward 0; with
                    // 0.3 seconds left it is 1 - 0.7 * 0.7 = 0.51.
                    float alpha = Math.max(0.0F, Interpolation.pow2Out.apply(duration - elapsed));
                    sprite.alpha = alpha;
                }
            }
        }
        if (elapsed > duration) {
            releaseClouds();
            self.destroy();
        }
    }

    @Override
    public void reset() {
        super.reset();
        releaseClouds();
    }
}
