/*
 * Keeps the entity spinning for duration seconds. onStart takes the entity's MeleeMoveAction from
 * its state stack, starts a looping rotate animation, raises the hero offset, applies a blade
 * storm effect and plays a shout. Each onRun advances that melee action, flips the sprite every
 * 0.1 s, plays a whirl sound every 0.5 s while more than half a second remains, and on each
 * interval pulse queues damage to defenders and the hero within range. Once elapsed reaches
 * duration it calls execute, and onFrame then zeroes the offset and deactivates the blade storm.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.skill.BladeStormSkill;
import app.battle.skill.EffectFactory;
import app.battle.skill2.GameHelper;
import app.battle.state.RenderState;
import app.component.Size;
import app.event.MessageEvent;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.kusoman.game.core.EventChannels;

/**
 * Spins the entity for a set duration while damaging enemies within range on a fixed tick interval.
 */
public class WhirlwindSkill extends ActionBase {
    public static final int typeId = IdGenerator.next();

    /** Radius around the entity centre for the periodic hit pulse. */
    public float range;
    /** Seconds between periodic hit pulses. */
    public float interval;
    /** Total spin duration in seconds. */
    public float duration;
    /** Damage applied on each pulse. */
    public long damage;

    private float elapsed;
    private float blinkTimer;
    private float tickTimer;
    private float soundTimer;
    /**
     * Must be on the entity's state stack, since onRun calls it without a null check.
     */
    private MeleeMoveAction spin;
    private RenderState sprite;

    public WhirlwindSkill() {
        id = typeId;
    }

    @Override
    protected void onStart(Engine engine, SkillContext ctx, Entity entity, float delta) {
        elapsed = 0f;
        tickTimer = 0f;
        blinkTimer = 0f;
        soundTimer = 0f;
        spin = (MeleeMoveAction) EventChannels.stateStackMapper.get(entity).findById(MeleeMoveAction.typeId);
        sprite = CacheRegistry.keyCache.get(entity);
        GameHelper.playAnimLoop(entity, "rotate", true, false, 1f);
        // Ends the animation track 0.1 s after the spin so the rotation covers the whole duration.
        sprite.getSlot(1).setTrackEnd(duration + 0.1F);
        // onFrame sets this offset back to 0.
        CacheRegistry.heroCache.get(entity).setOffsetY(duration + 10);
        GameHelper.applyAction(engine, entity, EffectFactory.createBladeStormSkill(567, 437, Color.YELLOW));
        ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_gold_wick_shout.mp3");
    }

    @Override
    public void onRun(Engine engine, SkillContext ctx, Entity entity, float delta) {
        elapsed += delta;
        tickTimer += delta;
        blinkTimer += delta;
        soundTimer += delta;
        // The second test stops new whirl sounds in the last half second; e.g. with duration 3
        // they play near 0.5, 1.0, 1.5 and 2.0 s.
        if (soundTimer >= 0.5f && duration - elapsed > 0.5f) {
            soundTimer -= 0.5f;
            ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_sword_whirl_wind.mp3");
        }

        spin.update(engine, ctx, entity, delta);

        // Toggling flipX every 0.1 s mirrors the sprite back and forth as part of the spin.
        if (blinkTimer > 0.1f) {
            blinkTimer -= 0.1f;
            sprite.flipX = !sprite.flipX;
        }

        // At most one pulse per frame; subtracting keeps the remainder so pulses average one per
        // interval.
        if (tickTimer >= interval) {
            tickTimer -= interval;
            EntityBag<Entity> defenders = CacheRegistry.defender;
            Size team = EventChannels.sizeMapper.get(entity);
            EventDispatchSystem dispatch = engine.getSystem(EventDispatchSystem.class);
            // Squared distances avoid a square root; e.g. range 100 hits anything with dst2 below
            // 10000, strictly closer than 100.
            float rangeSq = range * range;
            int size = defenders.size();
            for (int i = 0; i < size; i++) {
                Entity defender = defenders.get(i);
                Size target = EventChannels.sizeMapper.get(defender);
                if (Vector2.dst2(team.width, team.height, target.width, target.height) < rangeSq) {
                    MessageEvent event = MessageEvent.obtain(4);
                    event.setObjects(entity, defender, damage, 1);
                    dispatch.enqueue(event);
                }
            }

            // The hero entity is checked separately since it is not in the defender bag; id -1
            // marks a removed entity.
            Entity hero = GameState.hero;
            if (hero != null && hero.id != -1) {
                Size target = EventChannels.sizeMapper.get(hero);
                if (Vector2.dst2(team.width, team.height, target.width, target.height) < rangeSq) {
                    MessageEvent event = MessageEvent.obtain(4);
                    event.setObjects(entity, hero, damage, 1);
                    dispatch.enqueue(event);
                }
            }
        }

        // Hands over to execute once the spin time is used up.
        if (elapsed >= duration) {
            execute(engine, ctx, entity, delta);
        }
    }

    @Override
    public void onFrame(Engine engine, SkillContext ctx, Entity entity, float delta) {
        super.onFrame(engine, ctx, entity, delta);
        CacheRegistry.heroCache.get(entity).setOffsetY(0);

        // Looks up the blade storm only when the entity has an effect manager; otherwise the
        // deactivation is skipped.
        BladeStormSkill bladeStorm = EventChannels.effectManagerMapper.has(entity) ? (BladeStormSkill) EventChannels.effectManagerMapper.get(entity).find(BladeStormSkill.typeId) : null;
        if (bladeStorm != null) {
            bladeStorm.setActive(false);
        }
    }
}
