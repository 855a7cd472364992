/*
 * Timed action that, on each interval tick, walks the target list of the pet's lane in order and
 * hits the first live entities that also belong to targets. onStart arms the shot timer so the
 * first onRun fires at once. onRun adds to the elapsed and shot times and destroys its own entity
 * once elapsed passes duration. reset clears the target group.
 */
package app.battle;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.skill2.GameHelper;
import app.collections.EntityBag;
import app.component.Size;
import app.event.MessageEvent;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import ecs.Engine;
import ecs.Entity;
import com.kusoman.game.core.EventChannels;

/**
 * A pet's blast volley: for duration seconds, every interval seconds, blasts hit targets on the
 * pet's lane, one target plus one more per gem step, each showing an explosion of the given scale
 * and taking the damage. The entity that runs it is removed when the time is over.
 */
public class MultiArrowBehavior extends ActionBase {
    /**
     * One id per class, taken when the class is initialized; every instance copies it in its
     * constructor.
     */
    public static final int typeId = IdGenerator.next();

    public float duration;
    public float interval;
    public float scale;
    public long damage;
    /** The group that may be hit (aliens). */
    public EntityBag<Entity> targets;
    /** Lane of the pet, 1 top to 3 bottom. */
    public int lane;
    /** Gem step: extra targets per blast. */
    public int step;

    private float elapsed;
    private float shotTimer;

    public MultiArrowBehavior() {
        id = typeId;
    }

    @Override
    protected void onStart(Engine engine, SkillContext ctx, Entity self, float dt) {
        elapsed = 0f;
        // The first blast comes at once.
        shotTimer = interval;
    }

    @Override
    public void onRun(Engine engine, SkillContext ctx, Entity self, float dt) {
        elapsed += dt;
        // Checked before the shot timer, so the frame in which elapsed passes duration only
        // destroys the entity and fires nothing.
        if (elapsed > duration) {
            self.destroy();
            return;
        }
        shotTimer += dt;
        if (shotTimer < interval) {
            return;
        }
        // The timer restarts at 0 instead of subtracting interval, so any overshoot in that frame
        // is dropped.
        shotTimer = 0f;
        EntityBag<Entity> line = GameHelper.getTargetList(lane);
        int hits = 0;
        // The test hits <= step allows step + 1 hits: step 0 hits one target, step 2 up to three.
        // Dead entities and entities outside targets are skipped without counting.
        for (int i = 0, n = line.size(); i < n && hits <= step; i++) {
            Entity target = line.get(i);
            if (!GameHelper.isAlive(target) || !targets.contains(target)) {
                continue;
            }
            Size pos = EventChannels.sizeMapper.get(target);
            ActorFactory.createNamedParticle(engine, pos.width, pos.height, "fx_explode1", scale);
            MessageEvent hit = MessageEvent.obtain(4);
            hit.setObjects(self, target, damage, 2);
            engine.getSystem(EventDispatchSystem.class).enqueue(hit);
            hits++;
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Drops the reference so the action no longer holds the target group after reset.
        targets = null;
    }
}
