/*
 * Scripted sword effect that spins the entity's sprite at a constant rate and steps through
 * numbered phases. In phase 1 it waits 1 s, then spawns a skeleton effect at the entity. In phase
 * 2 the effect grows from scale 0.1 to 1 over 1.5 s while it spins and slides 250 units right.
 * Phase 3 waits a second and starts a HUD fly animation, and phase 4 idles until
 * SwordmanAttackEndTask sets phase 5. Phase 5 plays the growth backwards over 1 s and destroys the
 * effect, and phase 6 fades the sprite and then destroys the entity and updates flags, progress,
 * music and the event bus.
 */
package app.battle.scene;

import ecs.Engine;
import ecs.Entity;
import app.component.Size;
import app.component.SpriteConfig;
import app.action.ActionBase;
import app.action.IdGenerator;
import app.systems.SkillContext;
import app.battle.state.RenderState;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.Flags;
import app.battle.GameLoop;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.SkeletonManager;
import app.battle.skill2.GameHelper;
import app.battle2.BattleState;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.kusoman.game.core.EventChannels;

import com.badlogic.gdx.math.Vector2;

public class SwordmanAttackAction extends ActionBase {
    public static final int TYPE_ID = IdGenerator.next();
    /**
     * Current phase; 0 means finished. It is package-private so SwordmanAttackEndTask can set 5.
     */
    int phase;
    float elapsed;
    /**
     * Length of the current phase in seconds; each frame, progress is elapsed divided by this.
     */
    float duration = 1.0F;
    /**
     * The spawned effect entity; this action owns it and clearTarget destroys it.
     */
    private Entity target;
    /**
     * Sprite config of the acting entity, rotated every frame and faded in phase 6.
     */
    private SpriteConfig spinner;
    /**
     * Holds the effect's rotation angle in degrees, not a transparency.
     */
    private float alpha;

    public SwordmanAttackAction() {
        this.id = TYPE_ID;
    }

    private void clearTarget() {
        if (this.target != null) {
            this.target.destroy();
            this.target = null;
        }

    }

    @Override
    protected void onStart(Engine engine, SkillContext context, Entity entity, float deltaTime) {
        this.phase = 1;
        this.elapsed = 0.0F;
        this.duration = 1.0F;
        this.spinner = EventChannels.spriteConfigMapper.get(entity);
        // Removes any effect left over from an earlier run before the phases restart.
        this.clearTarget();
    }

    @Override
    public void onRun(Engine engine, SkillContext context, Entity entity, float deltaTime) {
        this.elapsed += deltaTime;
        // Rotation happens before the switch, so the sprite turns 360 degrees per second in every
        // phase, including while waiting.
        this.spinner.rotation += -360.0F * deltaTime;
        // E.g. in phase 2, elapsed 0.75 with duration 1.5 gives progress 0.5.
        float progress = this.elapsed / this.duration;
        Size size;
        Size targetSize;
        RenderState targetRender;
        switch(this.phase) {
            case 1:
                if (progress >= 1.0F) {
                    this.elapsed = 0.0F;
                    this.phase = 2;
                    this.duration = 1.5F;
                    this.alpha = 0.0F;
                    size = EventChannels.sizeMapper.get(entity);
                    SkeletonManager mwReversalEffect = ServiceLocator.get().getInstance(SkeletonManager.class);
                    this.target = ActorFactory.createNamedEffect(engine, size.width, size.height, "Swordman_mangod", "idle", 168.0F, 140.0F);
                    mwReversalEffect.attachSkeleton(engine, this.target);
                    GameHelper.refreshWeaponSkin(CacheRegistry.keyCache.get(this.target).animState);
                    targetRender = CacheRegistry.keyCache.get(this.target);
                    // The effect starts tiny so that phase 2 can grow it to full size.
                    targetRender.animState.getRootBone().setScale(0.1F);
                    targetRender.flipX = true;
                }
                break;
            case 2:
                size = EventChannels.sizeMapper.get(entity);
                targetSize = EventChannels.sizeMapper.get(this.target);
                targetRender = CacheRegistry.keyCache.get(this.target);
                if (progress >= 1.0F) {
                    // On completion the effect snaps to exact end values: 250 units right,
                    // unrotated, full scale. This holds even if the last frame overshot.
                    targetSize.width = size.width + 250.0F;
                    targetSize.height = size.height;
                    targetRender.animState.getRootBone().setRotation(0.0F);
                    targetRender.animState.getRootBone().setScale(1.0F);
                    elapsed = 0.0F;
                    duration = 1.0F;
                    phase = 3;
                } else {
                    // 1800 degrees over the phase is five full turns; at progress 0.5 the rotation
                    // is 900, the offset 125 and the scale 0.55.
                    alpha = 1800.0F * progress;
                    targetSize.width = size.width + 250.0F * progress;
                    targetSize.height = size.height;
                    targetRender.animState.getRootBone().setRotation(alpha);
                    targetRender.animState.getRootBone().setScale(0.1f + 0.9F * progress);
                }
                break;
            case 3:
                if (progress > 1.0F) {
                    elapsed = 0.0F;
                    // A very long duration keeps progress near zero while phase 4 waits for the
                    // fly-animation callback.
                    duration = 100000.0F;
                    phase = 4;
                    size = EventChannels.sizeMapper.get(GameState.hero);
                    targetSize = EventChannels.sizeMapper.get(this.target);
                    targetRender = CacheRegistry.keyCache.get(this.target);
                    // The fly path runs from hero's offset position to just left of the
                    // effect. Its end callback resumes this action.
                    ServiceLocator.get().getInstance(GameLoop.class).getScreen().getHud().playFlyAnimation(2, 0.0F, new Vector2(size.width + 20.0F, size.height + 53.2F), new Vector2(targetSize.width - 20.0F, targetSize.height + targetRender.alpha * 0.4F), new SwordmanAttackEndTask(this));
                }
                break;
            case 4:
            default:
                break;
            // Phase 5 mirrors phase 2 using remaining = 1 - progress over 1 s. E.g. progress 0.25
            // gives rotation 1350, offset 187.5 and scale 0.775.
            case 5:
                size = EventChannels.sizeMapper.get(entity);
                targetSize = EventChannels.sizeMapper.get(this.target);
                targetRender = CacheRegistry.keyCache.get(this.target);
                if (progress >= 1.0F) {
                    phase = 6;
                    duration = 1.0F;
                    elapsed = 0.0F;
                    targetSize.width = size.width;
                    targetSize.height = size.height;
                    // The effect is destroyed here and target becomes null, so phase 6 must not
                    // read it.
                    clearTarget();
                } else {
                    float remaining = 1.0F - progress;
                    alpha = 1800.0F * remaining;
                    targetSize.width = size.width + 250.0F * remaining;
                    targetSize.height = size.height;
                    targetRender.animState.getRootBone().setRotation(alpha);
                    targetRender.animState.getRootBone().setScale(0.1f + 0.9F * remaining);
                }
                break;
            case 6:
                if (progress >= 1.0F) {
                    // Setting phase 0 makes the switch do nothing on any later call.
                    this.phase = 0;
                    entity.destroy();
                    ServiceLocator.get().getInstance(BattleState.class).hintShown = false;
                    ServiceLocator.get().getInstance(MusicManager.class).stopCristalMusic();
                    Flags.addFlags(16384);
                    ServiceLocator.get().getInstance(SaveProfile.class).user.setProgress(24, 1);
                    ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
                } else {
                    // Fades the sprite linearly from 1 to 0 over the 1 s phase.
                    this.spinner.alpha = 1F - progress;
                }
            case 0:
        }

    }

    @Override
    public void reset() {
        // Runs the base reset, then destroys any effect still alive.
        super.reset();
        this.clearTarget();
    }
}
