/*
 * Runs a four-state sequence on a separate orb sprite while the owning entity serves as its clock:
 * fade in over 0.5 s, glide from startX/startY to a point at half screen width and y 580 over 1 s,
 * hold for holdTime seconds firing a missile every fireInterval, then fade out over 0.5 s and
 * destroy the owner. The orb spins two full turns per second throughout. onStart and reset both
 * destroy any orb left from an earlier run.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.skill2.GameHelper;
import app.battle2.BattleState;
import app.component.Size;
import app.component.SpriteConfig;
import app.systems.SkillContext;
import com.badlogic.gdx.math.MathUtils;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.director.ServiceLocator;
import com.badlogic.gdx.math.Interpolation;
import com.kusoman.game.core.EventChannels;
import com.kusoman.game.core.ScreenConfig;

/** Spawns an orb that fades in, moves to a fixed screen position, periodically fires missiles, then fades out. */
public class MagicOrbSkill extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public float startX, startY;
    public float holdTime;
    public float fireInterval;
    public long baseDamage;
    public float damageScale;
    public boolean noTarget;
    public EntityBag<Entity> candidates;

    /**
     * 1 fade in, 2 move, 3 hold and fire, 4 fade out; any other value leaves the orb only
     * spinning.
     */
    private int state;
    private float stateTime;
    private float fireTimer;
    private float targetX = ScreenConfig.width / 2, targetY = 580;
    private Entity orb;

    public MagicOrbSkill() {
        id = typeId;
    }

    /**
     * Picks a target, gives up if there is none or it is dead, then spawns a timed missile sprite
     * at the orb's destination point aimed at that target.
     */
    private void fireMissile(Engine engine) {
        Entity target = null;
        boolean heroAlive = GameState.hero != null && GameState.hero.id != -1;
        // With a live hero and targeting allowed, it is picked about half the time; otherwise
        // the last candidate is preferred.
        if (!noTarget && heroAlive && MathUtils.randomBoolean()) {
            target = GameState.hero;
        } else if (candidates.size() > 0) {
            target = GameHelper.findLastTarget(candidates);
        } else if (!noTarget) {
            target = GameState.hero != null && GameState.hero.id != -1 ? GameState.hero : null;
        }

        if (target == null || !EventChannels.healthMapper.get(target).isAlive()) {
            return;
        }

        // With noTarget the damage comes from the battle reward value instead of baseDamage;
        // either way it is scaled and truncated, e.g. 200 at scale 1.5 gives a 300-damage missile.
        long damage = noTarget ? ServiceLocator.get().getInstance(BattleState.class).getRewardFinal() : baseDamage;
        long missileDamage = (long) (damage * damageScale);
        ActorFactory.createTimedSprite(engine, targetX, targetY, "missile_m1", 110, 129, 0.7f, 0f, missileDamage,
                target);
        ServiceLocator.get().getInstance(MusicManager.class).playSound("launch_missile_stanley2.mp3");
    }

    private void destroyOrb() {
        if (orb != null) {
            orb.destroy();
            orb = null;
        }
    }

    @Override
    protected void onStart(Engine engine, SkillContext ctx, Entity entity, float delta) {
        stateTime = 0f;
        destroyOrb();
        state = 1;
        orb = ActorFactory.createSimpleSprite(engine, startX, startY, "magic_orb", 233, 221, 34);
        // Starts invisible; state 1 raises the alpha.
        EventChannels.spriteConfigMapper.get(orb).alpha = 0;
    }

    @Override
    public void onRun(Engine engine, SkillContext ctx, Entity entity, float delta) {
        stateTime += delta;
        SpriteConfig sprite = EventChannels.spriteConfigMapper.get(orb);
        // delta·720 degrees is two full turns per second; the angle is never wrapped.
        sprite.rotation += delta * 360 * 2;

        switch (state) {
        case 1: {
            float progress = stateTime / 0.5f;
            if (progress < 1) {
                // pow2Out fades fast then slow: at 0.25 s, progress 0.5, alpha is already 0.75.
                float alpha = Interpolation.pow2Out.apply(progress);
                sprite.alpha = alpha;
                return;
            }
            stateTime = 0;
            state = 2;
            break;
        }
        case 2: {
            float progress = stateTime / 1.0f;
            Size position = EventChannels.sizeMapper.get(orb);
            if (progress < 1) {
                float alpha = Interpolation.pow2Out.apply(progress);
                position.width = startX + (targetX - startX) * alpha;
                position.height = startY + (targetY - startY) * alpha;
                return;
            }
            stateTime = 0;
            state = 3;
            break;
        }
        case 3: {
            float progress = stateTime / holdTime;
            fireTimer += delta;
            if (progress < 1) {
                // At most one missile per frame; the remainder carries over so the average rate
                // holds.
                if (fireTimer >= fireInterval) {
                    fireTimer -= fireInterval;
                    fireMissile(engine);
                }
                return;
            }
            stateTime = 0;
            state = 4;
            break;
        }
        case 4: {
            float progress = stateTime / 0.5f;
            if (progress < 1) {
                // Linear fade, e.g. 0.25 s in leaves alpha 0.5.
                sprite.alpha = Math.max(0, 1 - progress);
                return;
            }
            // Destroying the owner ends the sequence; the orb entity is removed only by
            // destroyOrb, which onStart and reset call.
            entity.destroy();
            break;
        }
        default:
            break;
        }
    }

    @Override
    public void reset() {
        super.reset();
        destroyOrb();
    }
}
