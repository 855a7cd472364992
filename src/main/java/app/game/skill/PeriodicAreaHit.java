package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.skill2.GameHelper;
import app.component.Size;
import app.event.MessageEvent;
import app.director.ServiceLocator;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.kusoman.game.core.EventChannels;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;

/**
 * 周期性范围伤害：字段 = 伤害 + 范围 + 次数 + 间隔
 *
 * 每隔 interval 秒在 bounds 内取一点，对该点半径范围内的目标施加伤害，
 * 共触发 repeatCount 次。
 */
public class PeriodicAreaHit extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public long damage;      // damage per hit
    public float radius;     // area of effect radius
    public int repeatCount;  // number of times to trigger damage
    public float interval;   // seconds between each hit trigger
    public String hitEffectName;  // particle FX on each hit (nullable)
    public String soundName;      // sound on each hit (nullable)

    public boolean hitsMainTarget;

    // Which targets this area hits
    public EntityBag<Entity> targets;
    public Rectangle bounds = new Rectangle();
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
        // Checked before time accrues, so a zero or negative count removes the entity on its first
        // run and deals no hit.
        if (repeatCount <= 0) {
            entity.destroy();
            return;
        }

        elapsed += deltaTime;
        // Strictly greater, and the overshoot is carried by subtraction: with interval 0.5 and
        // frames of 0.3, hits land at 0.6, 1.2 and so on. At most one hit per frame, however large
        // deltaTime is.
        if (elapsed > interval) {
            elapsed -= interval;
            repeatCount--;

            // Pick a hit point within bounds
            Vector2 hitXY = GameHelper.randomPointIn(bounds);

            // Particle on each hit
            if (hitEffectName != null) {
                ActorFactory.createNamedParticle(engine, hitXY.x, hitXY.y, hitEffectName);
            }

            if (soundName != null) {
                ServiceLocator.get().getInstance(MusicManager.class).playSound(soundName);
            }

            // Squared radius, compared against dst2 so no square root is needed.
            float rr = radius * radius;
            EventDispatchSystem eventDispatchSystem = engine
                    .getSystem(EventDispatchSystem.class);

            // Hit secondary targets
            for (int i = 0, size = targets.size(); i < size; i++) {
                Entity other = targets.get(i);
                Size otherSize = EventChannels.sizeMapper.get(other);
                // Size.width and height hold the x and y position here, not dimensions.
                if (Vector2.dst2(hitXY.x, hitXY.y,
                        otherSize.width, otherSize.height) < rr) {
                    // Identity check: currency is added only when the bag is the shared alien
                    // registry itself.
                    if (targets == CacheRegistry.alien) {
                        GameHelper.addCurrency(damage);
                    }

                    MessageEvent messageEvent = MessageEvent.obtain(4);
                    messageEvent.setObjects(entity, other, damage, 2);
                    eventDispatchSystem.enqueue(messageEvent);
                }
            }

            // Hit main target
            if (hitsMainTarget) {
                Entity main = GameState.hero;
                // An id of -1 marks a removed entity, which is skipped.
                if (main != null && main.id != -1) {
                    // Reads GameState.hero again instead of the local main, so it relies on
                    // the field not changing during this call.
                    Size mainSize = EventChannels.sizeMapper.get(GameState.hero);
                    if (Vector2.dst2(hitXY.x, hitXY.y,
                            mainSize.width, mainSize.height) < rr) {
                        MessageEvent messageEvent = MessageEvent.obtain(4);
                        messageEvent.setObjects(entity, GameState.hero, damage, 2);
                        eventDispatchSystem.enqueue(messageEvent);
                    }
                }
            }
        }
    }
}
