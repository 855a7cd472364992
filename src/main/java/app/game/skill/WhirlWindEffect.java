/*
 * Runs a whirlwind attack on the owner for duration seconds: it loops the attack_wind animation,
 * lifts the owner by 20 and applies a blade storm effect. Each frame onRun moves the owner toward
 * the mover's target, plays a whirl sound every 0.5 seconds and launches a wind sprite left or
 * right every windInterval seconds. While age is below duration it flips the sprite every 0.1
 * seconds. Every interval seconds it also sends a damage message to each target of targetKind
 * within hitRange on x; once duration has passed it calls execute instead. onFrame switches off
 * any blade storm skill on the owner, and reset drops the lift back to 0.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.MusicManager;
import app.battle.skill.BladeStormSkill;
import app.battle.skill.EffectFactory;
import app.battle.skill2.GameHelper;
import app.battle.state.PlayerState;
import app.battle.state.RenderState;
import app.component.Size;
import app.component.StateStack;
import app.director.ServiceLocator;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.event.MessageEvent;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.kusoman.game.core.EventChannels;

public class WhirlWindEffect
extends ActionBase {
    public static final int typeId = IdGenerator.next();
    public int targetKind;
    /**
     * Used as the damage value in hit messages, and one third of it goes to each wind sprite's hit
     * skill.
     */
    public long lifetime;
    public float duration;
    public float interval;
    private float windAccum;
    private float intervalAccum;
    private float flashTimer;
    public float hitRange;
    public int count;
    public float windInterval = 0.2f;
    private RenderState sprite;
    private float age;
    private PlayerState mover;
    private float sfxTimer;
    private Size position;

    public WhirlWindEffect() {
        this.id = typeId;
    }

    // Moves the owner along x toward its target until the two sprites would touch.
    private void advancePosition(Engine world, Entity entity) {
        float sizeX;
        // The mover's effects field holds the entity to approach.
        Entity targetEnemy = this.mover.effects;
        if (targetEnemy == null || targetEnemy.id == -1) {
            sizeX = this.position.width;
            // With no live target the owner walks right at a non-negative speed times frame time,
            // capped at x 1020.
            this.position.width = Math.min(1020.0f, sizeX + Math.max(0.0f, this.mover.speed + this.mover.bonusSpeed) * world.deltaTime);
            return;
        }
        Size targetPos = EventChannels.sizeMapper.get(targetEnemy);
        RenderState targetAnim = CacheRegistry.keyCache.get(targetEnemy);
        boolean movingLeft = targetPos.width < this.position.width;
        float dist = Math.abs(this.position.width - targetPos.width);
        // True while the gap is at least half of both sprite scales; e.g. scales 100 and 60 stop
        // movement once the gap falls under 80.
        boolean inRange = dist >= targetAnim.scale / 2.0f + this.sprite.scale / 2.0f;
        if (movingLeft) {
            if (inRange) {
                sizeX = this.position.width;
                this.position.width = Math.min(1020.0f, sizeX - Math.max(0.0f, this.mover.speed + this.mover.bonusSpeed) * world.deltaTime);
            }
        } else if (inRange) {
            sizeX = this.position.width;
            this.position.width = Math.min(1020.0f, sizeX + Math.max(0.0f, this.mover.speed + this.mover.bonusSpeed) * world.deltaTime);
        }
    }

    @Override
    public void onFrame(Engine world, SkillContext ctx, Entity entity, float dt) {
        super.onFrame(world, ctx, entity, dt);
        BladeStormSkill dashSting = EventChannels.effectManagerMapper.has(entity) ? (BladeStormSkill) EventChannels.effectManagerMapper.get(entity).find(BladeStormSkill.typeId) : null;
        if (dashSting != null) {
            dashSting.setActive(false);
        }
    }

    @Override
    protected void onStart(Engine world, SkillContext ctx, Entity owner, float dt) {
        this.age = 0.0f;
        this.intervalAccum = 0.0f;
        this.flashTimer = 0.0f;
        this.windAccum = 0.0f;
        // Starting at 0.5 makes the first sound play on the first frame.
        this.sfxTimer = 0.5f;
        this.sprite = CacheRegistry.keyCache.get(owner);
        this.position = EventChannels.sizeMapper.get(owner);
        GameHelper.playAnimLoop(owner, "attack_wind", true, false, 1.0f);
        // The animation track ends 0.1 seconds after the effect's duration.
        this.sprite.getSlot(1).setTrackEnd(this.duration + 0.1f);
        this.mover = CacheRegistry.heroCache.get(owner);
        this.mover.setOffsetY(20.0f);
        GameHelper.applyAction(world, owner, EffectFactory.createBladeStormSkill(330, 158, Color.WHITE));
    }

    @Override
    public void onRun(Engine world, SkillContext ctx, Entity entity, float dt) {
        this.age += dt;
        this.intervalAccum += dt;
        this.flashTimer += dt;
        this.sfxTimer += dt;
        this.windAccum += dt;
        this.advancePosition(world, entity);
        // No sound starts once 0.5 seconds or less remain.
        if (this.sfxTimer >= 0.5f && this.duration - this.age > 0.5f) {
            this.sfxTimer -= 0.5f;
            MusicManager audio = ServiceLocator.get().getInstance(MusicManager.class);
            audio.playSound("sfx_sword_whirl_wind.mp3");
        }
        if (this.windAccum > this.windInterval) {
            // Subtracting keeps leftover time, so over uneven frames sprites still come at one per
            // windInterval on average.
            this.windAccum -= this.windInterval;
            Size ownerPosition = EventChannels.sizeMapper.get(entity);
            float startX = ownerPosition.width;
            float startY = ownerPosition.height;
            // Each wind sprite travels 1200 units left or right at random, at a constant y.
            float endX = startX + (MathUtils.randomBoolean() ? -1200 : 1200);
            float endY = startY;
            Entity windFx = ActorFactory.createSimpleSprite(world, startX, startY, "half_circle_blue", -1, -1, 34);
            StateStack fx = world.obtain(StateStack.class);
            fx.push(EntityFactory.obtainMovingHitSkill(startX, startY, endX, endY, 1.5f, 100.0f, 1440.0f, 2, this.lifetime / 3L, Interpolation.pow2Out));
            windFx.add(fx);
        }
        if (this.age < this.duration) {
            if (this.flashTimer > 0.1f) {
                this.flashTimer -= 0.1f;
                // Toggling every 0.1 seconds makes the owner face left and right in turn.
                this.sprite.flipX = !this.sprite.flipX;
            }
            if (this.intervalAccum >= this.interval) {
                this.intervalAccum -= this.interval;
                EntityBag<Entity> targets = GameHelper.getTargetList(this.targetKind);
                if (targets != null) {
                    Size ownerPos = EventChannels.sizeMapper.get(entity);
                    EventDispatchSystem dispatch = world.getSystem(EventDispatchSystem.class);
                    int n = targets.size();
                    int i = 0;
                    while (i < n) {
                        Entity target = targets.get(i);
                        Size tp = EventChannels.sizeMapper.get(target);
                        // Only horizontal distance counts; a target 50 away in x is hit when
                        // hitRange is above 50, however far away it is in y.
                        float dx = Math.abs(tp.width - ownerPos.width);
                        if (dx < this.hitRange) {
                            MessageEvent msg = MessageEvent.obtain(4);
                            msg.setObjects(entity, target, this.lifetime, 2);
                            dispatch.enqueue(msg);
                        }
                        ++i;
                    }
                }
            }
        }
        else {
            // Called on every frame once age reaches duration.
            this.execute(world, ctx, entity, dt);
        }
    }

    @Override
    public void reset() {
        super.reset();
        if (this.mover != null) {
            this.mover.setOffsetY(0.0f);
        }
    }
}
