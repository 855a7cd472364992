/*
 * Moves a projectile entity from a start point to an end point over duration seconds with a pow3In
 * ease, then explodes. On arrival it snaps to the end point and plays the optional particle effect
 * and sound. It then enqueues a damage event for each target within radius of the end point, and
 * destroys the projectile. onStart only resets the elapsed time, so start and end must be set
 * before the action runs.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.MusicManager;
import app.battle.skill2.GameHelper;
import app.component.Size;
import app.event.MessageEvent;
import app.director.ServiceLocator;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.kusoman.game.core.EventChannels;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;

/**
 * 移动爆炸：字段 = 起点 + 终点 + 伤害
 *
 * 投弹物从起点飞向终点并在终点爆炸造成范围伤害，
 * 使用 Interpolation.pow3In 使移动先慢后快。
 */
public class MovingExplosion extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public float startX, startY;
    public float endX, endY;
    public float duration;
    public long damage;
    public float radius;
    public String hitEffectName;
    public String soundName;

    public EntityBag<Entity> targets;

    private float elapsed;

    {
        this.id = typeId;
    }

    @Override
    protected void onStart(Engine engine, SkillContext skillContext,
            Entity entity, float deltaTime) {
        elapsed = 0;
    }

    @Override
    public void onRun(Engine engine, SkillContext skillContext,
            Entity entity, float deltaTime) {
        elapsed += deltaTime;

        Size transform = EventChannels.sizeMapper.get(entity);
        // When duration is 0, progress is not below 1 on the first run, so the projectile explodes
        // at once.
        float progress = elapsed / duration;

        if (progress < 1f) {
            // 先慢后快
            float eased = Interpolation.pow3In.apply(progress);
            transform.width = startX + (endX - startX) * eased;
            transform.height = startY + (endY - startY) * eased;
        } else {
            // 到达终点，爆炸
            transform.width = endX;
            transform.height = endY;

            // 粒子特效
            if (hitEffectName != null) {
                ActorFactory.createNamedParticle(engine, endX, endY, hitEffectName);
            }

            if (soundName != null) {
                ServiceLocator.get().getInstance(MusicManager.class).playSound(soundName);
            }

            // 范围伤害
            EventDispatchSystem eventDispatchSystem = engine
                    .getSystem(EventDispatchSystem.class);
            // Comparing squared distances avoids a square root; radius 50 gives 2500, and a target
            // exactly on the edge is not hit.
            float rr = radius * radius;
            for (int i = 0, size = targets.size(); i < size; i++) {
                Entity otherEntity = targets.get(i);
                Size otherTransform = EventChannels.sizeMapper.get(otherEntity);

                if (Vector2.dst2(otherTransform.width, otherTransform.height,
                        endX, endY) < rr) {
                    // This call runs once for each target in range, not once per explosion.
                    GameHelper.applyToTargetsOfType(6, damage);

                    MessageEvent messageEvent = MessageEvent.obtain(4);
                    messageEvent.setObjects(entity, otherEntity, damage, 2);
                    eventDispatchSystem.enqueue(messageEvent);
                }
            }

            // The projectile is destroyed in the same frame as the explosion, so the damage
            // happens only once.
            entity.destroy();
        }
    }
}
