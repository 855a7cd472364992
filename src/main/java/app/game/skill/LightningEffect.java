/*
 * Runs a storm cloud that fades in at startX/startY, drifts sideways at driftSpeed, strikes what
 * lies beneath it every strikeInterval seconds, and fades out after leaving the screen. onStart
 * creates the cloud sprite at zero alpha and sets phase 1. onRun then steps through phases 1 to 3,
 * using elapsed for the fades and phaseTime for strikes. strikeTargets sends a damage message to
 * each target inside a box under the cloud, and also to the hero when the targets are the defender
 * bag, then spawns a bolt sprite. reset destroys the cloud entity if it is still held.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.skill2.GameHelper;
import app.battle2.BattleState;
import app.component.Size;
import app.component.SpriteConfig;
import app.director.ServiceLocator;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.event.MessageEvent;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Pools;
import com.kusoman.game.core.EventChannels;
import com.kusoman.game.core.ScreenConfig;

public class LightningEffect
extends ActionBase {
    public static final int typeId = IdGenerator.next();
    public float startX;
    public float startY;
    /**
     * Compared by reference with CacheRegistry.alien and CacheRegistry.defender to decide currency
     * rewards, the hero check and the bolt offset.
     */
    public EntityBag<Entity> targets;
    public float strikeInterval;
    public float driftSpeed;
    /**
     * Multiplies the battle's final reward to give each strike's power.
     */
    public float timeScale;
    private float elapsed;
    private Entity lightningEntity;
    /**
     * 1 is fading in, 2 is drifting and striking, 3 is fading out.
     */
    private int phase;
    /**
     * Strike timer, kept apart from elapsed, which phases 1 and 3 use for their fades.
     */
    private float phaseTime;

    public LightningEffect() {
        this.id = typeId;
    }

    // Hits every target in a square below the cloud and spawns a bolt sprite.
    private void strikeTargets(Engine world) {
        Rectangle area = Pools.obtain(Rectangle.class);
        Size pos = EventChannels.sizeMapper.get(this.lightningEntity);
        area.setSize(400.0f, 400.0f);
        // The box spans the cloud's x plus or minus 200 and y from 0 to 400; e.g. a cloud at x 600
        // covers targets with x in 400..1000.
        area.setCenter(pos.width, 200.0f);
        BattleState gameData = ServiceLocator.get().getInstance(BattleState.class);
        // Truncated toward zero; e.g. a reward of 250 with timeScale 1.5 gives 375.
        long fixedPower = (long)(gameData.getRewardFinal() * this.timeScale);
        EventDispatchSystem events = world.getSystem(EventDispatchSystem.class);
        boolean isAlienTarget = this.targets == CacheRegistry.alien;
        int n = this.targets.size();
        int i = 0;
        while (i < n) {
            Entity target = this.targets.get(i);
            Size tp = EventChannels.sizeMapper.get(target);
            if (area.contains(tp.width, tp.height)) {
                if (isAlienTarget) {
                    // Currency grows by the strike power for each alien inside the box.
                    GameHelper.addCurrency(fixedPower);
                }
                MessageEvent msg = MessageEvent.obtain(4);
                msg.setObjects(this.lightningEntity, target, fixedPower, 2);
                events.enqueue(msg);
            }
            ++i;
        }
        // hero is not in the defender bag, so it is checked on its own when defenders are the
        // targets.
        if (this.targets == CacheRegistry.defender && GameState.hero != null && GameState.hero.id != -1) {
            Size heroPos = EventChannels.sizeMapper.get(GameState.hero);
            if (area.contains(heroPos.width, heroPos.height)) {
                MessageEvent msg = MessageEvent.obtain(4);
                msg.setObjects(this.lightningEntity, GameState.hero, fixedPower, 2);
                events.enqueue(msg);
            }
        }
        boolean xSpread = this.targets == CacheRegistry.defender;
        float spawnX = pos.width;
        float spawnY = this.startY - 40.0f;
        // The bolt's x offset is drawn from -70..0 for defenders and from -10..50 otherwise.
        int offMin = xSpread ? -70 : -10;
        int offMax = xSpread ? 0 : 50;
        Entity bolt = ActorFactory.createMovingSpriteSimple(world, spawnX + MathUtils.random(offMin, offMax), spawnY, "lightning2", 221, 400, 66, 0.1f, 0.2f, Interpolation.pow2Out);
        EventChannels.spriteConfigMapper.get(bolt).layer = SpriteConfig.RenderLayer.ACTORS_3;
        CacheRegistry.atlas.link(bolt, "gp_spell");
        // The pooled rectangle is returned only after its last use above.
        Pools.free(area);
        MusicManager audio = ServiceLocator.get().getInstance(MusicManager.class);
        audio.playSound("sfx_electric.mp3");
    }

    private void releaseLightning() {
        if (this.lightningEntity != null) {
            this.lightningEntity.destroy();
            this.lightningEntity = null;
        }
    }

    @Override
    protected void onStart(Engine ecs, SkillContext bs, Entity entity, float dt) {
        this.elapsed = 0.0f;
        this.phaseTime = 0.0f;
        this.phase = 1;
        this.lightningEntity = ActorFactory.createSimpleSprite(ecs, this.startX, this.startY, "fx_lightning_cloud", 405, 165, 34);
        SpriteConfig anim = EventChannels.spriteConfigMapper.get(this.lightningEntity);
        anim.alpha = 0.0f;
    }

    // Phase 1 fades the cloud in, phase 2 drifts and strikes, phase 3 fades it out.
    @Override
    public void onRun(Engine ecs, SkillContext bs, Entity entity, float dt) {
        this.elapsed += dt;
        if (this.phase == 1) {
            float duration = 0.8f;
            // t climbs from 0 to 1 over 0.8 seconds; at elapsed 0.4, t is 0.5 and the alpha is
            // pow2Out(0.5) = 0.75.
            float t = this.elapsed / duration;
            if (t >= 1.0f) {
                // elapsed is reset so that phase 3 can reuse it for the fade-out.
                this.elapsed = 0.0f;
                this.phase = 2;
            } else {
                SpriteConfig animation = EventChannels.spriteConfigMapper.get(this.lightningEntity);
                animation.alpha = Interpolation.pow2Out.apply(t);
            }
        } else if (this.phase == 2) {
            this.phaseTime += dt;
            // Drift is skipped while the cloud's id is -1, and then position cannot move the
            // effect on to phase 3.
            if (this.lightningEntity.id != -1) {
                Size cloudPos = EventChannels.sizeMapper.get(this.lightningEntity);
                cloudPos.width += this.driftSpeed * dt;
                // Passing either edge (x above screen width plus 200, or below -100) starts the
                // fade-out; the strike check below still runs this frame.
                if (cloudPos.width > ScreenConfig.width + 200) {
                    this.elapsed = 0.0f;
                    this.phase = 3;
                } else if (cloudPos.width < -100.0f) {
                    this.elapsed = 0.0f;
                    this.phase = 3;
                }
            }
            // phaseTime is set back to 0 rather than reduced by the interval, so leftover time is
            // dropped and strikes land slightly more than strikeInterval apart.
            if (this.phaseTime > this.strikeInterval) {
                this.phaseTime = 0.0f;
                this.strikeTargets(ecs);
            }
        } else if (this.phase == 3) {
            float duration = 0.5f;
            float t = this.elapsed / duration;
            if (t >= 1.0f) {
                // Only the owner is destroyed here; the cloud entity is destroyed by reset through
                // releaseLightning.
                entity.destroy();
                return;
            }
            SpriteConfig anim = EventChannels.spriteConfigMapper.get(this.lightningEntity);
            // Alpha falls from 1 to 0 over 0.5 seconds, mirroring the fade-in curve.
            anim.alpha = Math.max(0.0f, 1.0f - Interpolation.pow2Out.apply(t));
        }
    }

    @Override
    public void reset() {
        super.reset();
        this.releaseLightning();
    }
}
