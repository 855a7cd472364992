/*
 * Moves a wave across the screen at speed, whose sign picks the direction. The first time a target
 * or the hero falls behind the wave front, the wave queues damage, spawns a hit particle and
 * records the entity in hitList, so each entity is struck only once. An optional delay keeps the
 * wave invisible and still before it starts. Targets other than the boss are also pushed along the
 * direction of travel. The wave is destroyed once it has run long enough to cross 1.2 screen
 * widths.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.GameState;
import app.battle.skill2.GameHelper;
import app.component.Size;
import app.event.MessageEvent;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import com.badlogic.gdx.math.MathUtils;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import com.badlogic.gdx.utils.Array;
import com.kusoman.game.core.EventChannels;
import com.kusoman.game.core.ScreenConfig;

public class SweepWave
    extends ActionBase {

    public static final int TYPE_ID = IdGenerator.next();

    private float lifetime;
    private float elapsed;
    /**
     * Entities already hit, compared by identity and emptied on start and on reset.
     */
    private Array<Entity> hitList = new Array<>();

    public EntityBag<Entity> targets;
    public float speed;
    public long damage;
    public float delay;

    public SweepWave() {
        id = TYPE_ID;
    }

    private void clearHits() {
        hitList.clear();
    }

    @Override
    protected void onStart(Engine engine,
                           SkillContext context,
                           Entity actor,
                           float dt) {
        elapsed = 0f;
        // Time needed to cross 1.2 screen widths: width 1280 and speed -800 give 1.92 s. With
        // speed 0 the result is infinite, and the wave is never destroyed here.
        lifetime = Math.abs(ScreenConfig.width * 1.2f / speed);
        clearHits();

        if (delay > 0f) {
            EventChannels.spriteConfigMapper.get(actor).alpha = 0f;
        }
    }

    @Override
    public void onRun(Engine engine,
                      SkillContext context,
                      Entity actor,
                      float dt) {
        if (delay > 0f) {
            // The delay field itself is used up, so it stays at or below zero on later runs unless
            // it is set again.
            delay -= dt;
            if (delay <= 0f) {
                EventChannels.spriteConfigMapper.get(actor).alpha = 1f;
            }
            return;
        }

        elapsed += dt;

        EntityBag<Entity> group = targets;
        Size pos = EventChannels.sizeMapper.get(actor);
        pos.width += speed * dt;

        EventDispatchSystem evt = engine.getSystem(EventDispatchSystem.class);
        for (int i = 0, len = group.size(); i < len; i++) {
            Entity t = group.get(i);
            Size ts = EventChannels.sizeMapper.get(t);
            // A target is behind the front when it lies on the side the wave came from; for a
            // leftward wave, that means its x is greater than the wave's x.
            if ((speed < 0f && ts.width > pos.width
                || speed > 0f && ts.width < pos.width)
                && !hitList.contains(t, true)) {
                // This is an identity check: only the bag that is CacheRegistry.alien adds
                // currency.
                if (group == CacheRegistry.alien) {
                    GameHelper.addCurrency(damage);
                }
                MessageEvent msg = MessageEvent.obtain(4);
                msg.setObjects(actor, t, damage, 1);
                evt.enqueue(msg);

                hitList.add(t);
                ActorFactory.createNamedParticle(engine, ts.width, ts.height, "hit2");

                // The boss is never pushed.
                if (t != GameState.boss)
                    GameHelper.applyPush(engine, t,
                        MathUtils.random(100, 150) * Math.signum(speed), 0.3f);
            }
        }

        Entity e = GameState.hero;
        if (e != null && e.id != -1) {
            Size ts = EventChannels.sizeMapper.get(e);
            // The hero, like the targets, is hit once the wave front has passed him.
            if ((speed < 0f && ts.width > pos.width
                || speed > 0f && ts.width < pos.width)
                && !hitList.contains(e, true)) {

                MessageEvent msg = MessageEvent.obtain(4);
                msg.setObjects(actor, e, damage, 1);
                evt.enqueue(msg);

                GameHelper.checkPainState();
                hitList.add(e);
                ActorFactory.createNamedParticle(engine, ts.width, ts.height, "hit2");
            }
        }

        if (elapsed > lifetime) {
            actor.destroy();
        }
    }

    @Override
    public void reset() {
        super.reset();
        clearHits();
    }
}
