/*
 * Runs a timed area effect: every interval seconds it picks a random point inside bounds, spawns a
 * hit sprite and an explosion sound there, and queues a damage message for each target within
 * radius of that point. Once elapsed exceeds duration, the actor carrying the action is destroyed,
 * which ends the effect. Callers fill the public fields before start, because onStart only resets
 * the two clocks.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.MusicManager;
import app.component.Size;
import app.event.MessageEvent;
import app.battle.skill2.GameHelper;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.director.ServiceLocator;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.kusoman.game.core.EventChannels;

public class BlastDamage
    extends ActionBase {

    public static final int TYPE_ID = IdGenerator.next();

    public Rectangle bounds = new Rectangle();
    public EntityBag<Entity> targets;
    public float duration;
    public float interval;
    public float radius;
    public long damage;

    private float timer;
    private float elapsed;

    public BlastDamage() {
        id = TYPE_ID;
    }

    @Override
    protected void onStart(Engine engine,
                           SkillContext context,
                           Entity actor,
                           float dt) {
        elapsed = 0f;
        timer = 0f;
    }

    @Override
    public void onRun(Engine engine,
                      SkillContext context,
                      Entity actor,
                      float dt) {
        // Both clocks advance together: elapsed measures total life, and timer measures the time
        // since the last burst.
        elapsed += dt;
        timer += dt;

        if (elapsed > duration) {
            actor.destroy();
            return;
        }

        if (timer > interval) {
            // Subtracting instead of zeroing keeps the overshoot, so bursts stay on schedule: with
            // interval 0.5 and timer 0.62, the next burst comes 0.38 s later. At most one burst
            // fires per frame, even when timer exceeds two intervals.
            timer -= interval;
            Vector2 p = GameHelper.randomPointIn(bounds);
            Entity e = ActorFactory.createMovingSpriteSimple(
                engine, p.x, p.y, "fx_hit_yellow", 184, 170, 34,
                0.15f, 0.3f, null);
            CacheRegistry.atlas.link(e, "gp_spell");

            ServiceLocator
                .get()
                .getInstance(MusicManager.class)
                .playSound("sfx_silver_explode.mp3");

            float r2 = radius * radius;
            EventDispatchSystem evt = engine.getSystem(EventDispatchSystem.class);
            int count = targets.size();
            for (int i = 0; i < count; i++) {
                Entity t = targets.get(i);
                Size st = EventChannels.sizeMapper.get(t);
                // Size width and height are read as the target's x and y, and squared distances
                // are compared so no square root is needed.
                if (Vector2.dst2(st.width, st.height, p.x, p.y) < r2) {
                    MessageEvent msg = MessageEvent.obtain(4);
                    msg.setObjects(actor, t, damage, 1);
                    evt.enqueue(msg);
                }
            }
        }
    }
}
