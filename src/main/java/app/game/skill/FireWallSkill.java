/*
 * Runs a timed fire wall. onStart releases any earlier flame sprites and lays a grid of animated
 * flames over [startX, endX) on three lines. Every 0.5 seconds onRun enqueues damage events for
 * each entity in targets, and optionally for the hero, whose x lies strictly inside the range. In
 * the final second of lifetime the flames fade out, and then the action's entity is destroyed. The
 * flame list is shared state that onStart and reset both clear.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.GameState;
import app.battle.skill2.GameHelper;
import app.component.AnimationState;
import app.component.Size;
import app.component.SpriteConfig;
import app.event.MessageEvent;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.kusoman.game.core.EventChannels;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;

/**
 * 火墙：持续伤害
 *
 * 在水平范围 [startX, endX] 内的三条线上生成火焰，持续 lifetime 秒，
 * 每 0.5 秒对范围内目标造成 damage 伤害。
 */
public class FireWallSkill extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public float startX;       // 火墙起始 x
    public float endX;         // 火墙结束 x
    public float lifetime;     // 持续时间（秒）
    public long damage;        // 每次触发伤害
    public boolean hitsMainTarget;  // 是否打到主目标

    // 受伤害的目标
    public EntityBag<Entity> targets;

    private float totalTime;
    private float spawnTimer;

    /** Spawned fire entities, cached so they can be released on reuse. */
    private Array<Entity> fireballs = new Array<Entity>();

    {
        this.id = typeId;
    }

    /** Release all fireball entities in the cache. */
    private void releaseFireballs() {
        // The size is read once; nothing is added to the list inside the loop, so the count holds.
        int s = fireballs.size;
        for(int i = 0; i < s; i++) {
            fireballs.get(i).destroy();
        }
        fireballs.clear();
    }

    @Override
    protected void onStart(Engine engine, SkillContext skillContext,
                           Entity t, float deltaTime) {
        // Flames left by an earlier run of this reused action are destroyed before new ones are
        // made.
        releaseFireballs();
        totalTime = 0;
        spawnTimer = 0;

        // 生成火焰（固定间距，随机动画相位）
        float spacing = 27.5f;
        float fy1 = GameHelper.getLineOffset(1);
        float fy2 = GameHelper.getLineOffset(2);
        float fy3 = GameHelper.getLineOffset(3);

        // With startX 100 and endX 200 the columns are at 100, 127.5, 155 and 182.5, which gives 4
        // columns and 12 sprites; if endX is not above startX, no flames are made.
        for (float x = startX; x < endX; x += spacing) {
            Entity fx1 = ActorFactory.createSimpleSprite(
                    engine, x, fy1,
                    "fire2", -1, -1, 17);
            AnimationState ri1 = engine.obtain(AnimationState.class);
            // A random start time between 0 and 1 keeps the flames from animating in lockstep.
            ri1.stateTime = MathUtils.random();
            fx1.add(ri1);

            Entity fx2 = ActorFactory.createSimpleSprite(
                    engine, x, fy2,
                    "fire2", -1, -1, 17);
            AnimationState ri2 = engine.obtain(AnimationState.class);
            ri2.stateTime = MathUtils.random();
            fx2.add(ri2);

            Entity fx3 = ActorFactory.createSimpleSprite(
                    engine, x, fy3,
                    "fire2", -1, -1, 17);
            AnimationState ri3 = engine.obtain(AnimationState.class);
            ri3.stateTime = MathUtils.random();
            fx3.add(ri3);

            fireballs.add(fx1);
            fireballs.add(fx2);
            fireballs.add(fx3);
        }
    }

    @Override
    public void onRun(Engine engine, SkillContext skillContext,
                      Entity t, float deltaTime) {
        totalTime += deltaTime;
        spawnTimer += deltaTime;

        // 每 0.5 秒伤害一次
        if (spawnTimer > 0.5f) {
            // Subtracting 0.5 keeps the leftover time, so ticks stay on a 0.5 second grid; a frame
            // longer than 0.5 seconds still yields only one tick.
            spawnTimer -= 0.5f;

            EventDispatchSystem eventDispatchSystem = engine
                    .getSystem(EventDispatchSystem.class);

            // 检测目标和主目标是否在火墙范围内
            for (int i = 0, size = targets.size(); i < size; i++) {
                Entity other = targets.get(i);
                Size otherTransform = EventChannels.sizeMapper.get(other);
                // Size.width is treated as the target's x, and the bounds are strict, so a target
                // exactly at startX or endX takes no damage.
                if (otherTransform.width > startX
                        && otherTransform.width < endX) {
                    // This is an identity check: only when the bag is the shared
                    // CacheRegistry.alien bag does each hit also add damage as currency.
                    if(targets == CacheRegistry.alien) {
                        GameHelper.addCurrency(damage);
                    }
                    
                    MessageEvent messageEvent = MessageEvent.obtain(4);
                    messageEvent.setObjects(null, other, damage, 1);
                    eventDispatchSystem.enqueue(messageEvent);
                } 
            }
            
            // The hero is checked on its own, with the same strict x range, and only when
            // hitsMainTarget is set.
            if(hitsMainTarget && GameState.hero != null) {
                Size mainTransform = EventChannels.sizeMapper
                        .get(GameState.hero);
                if (mainTransform.width > startX
                        && mainTransform.width < endX) {
                    MessageEvent messageEvent = MessageEvent.obtain(4);
                    messageEvent.setObjects(null, GameState.hero, damage, 1);
                    eventDispatchSystem.enqueue(messageEvent);
                }
            }
        }

        // 持续结束前淡出
        if (totalTime + 1 > lifetime) {
            // progress is the time since the fade began, so the wall is removed once the
            // last second of its lifetime has passed.
            float progress = (totalTime + 1 - lifetime) / 1;
            // For example, progress 0.5 eases to 0.75, so the flames draw at alpha 0.25.
            float eased = Interpolation.pow2Out.apply(progress);

            if (progress < 1) {
                for(int i = 0, s = fireballs.size; i < s; i++) {
                    Entity fx = fireballs.get(i);
                    SpriteConfig ri = EventChannels.spriteConfigMapper
                            .get(fx);
                    ri.alpha = 1 - eased;
                }
            } else {
                // Only the action's entity is destroyed here; the flame sprites stay in the list
                // until reset or the next onStart releases them.
                t.destroy();
            }
        }
    }

    /**
     * Also releases the cached fireballs.
     */
    @Override
    public void reset() {
        super.reset();
        // Runs after super.reset, so the flames are destroyed whenever the action is reset.
        releaseFireballs();
    }
}
