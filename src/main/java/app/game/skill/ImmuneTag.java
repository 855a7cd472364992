/*
 * onStart zeroes the clock and starts the looping attack animation. onRun only counts time until
 * duration is reached. It then picks the defender nearest the caster from CacheRegistry.defender,
 * queues a hit message on EventDispatchSystem, pushes that defender, and calls execute. The hit
 * and push happen only for a living target, but execute is reached either way.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.skill2.GameHelper;
import app.event.MessageEvent;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import ecs.Engine;
import ecs.Entity;

/**
 * Delayed attack: the caster winds up its attack, and after duration seconds the defender closest
 * to it takes the damage and is pushed back (to the left) by strength. Only one can be on a
 * stack at a time.
 */
public class ImmuneTag extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public float duration;
    /** Damage of the hit. */
    public long damage;
    /** Push-back distance of the hit. */
    public float strength;

    private float elapsed;

    public ImmuneTag() {
        id = typeId;
    }

    @Override
    protected void onStart(Engine engine, SkillContext ctx, Entity self, float dt) {
        // Reset on every start so a reused instance waits the full duration again.
        elapsed = 0f;
        GameHelper.playAnimLoop(self, "attack", false, true, 1.0f);
    }

    @Override
    public void onRun(Engine engine, SkillContext ctx, Entity self, float dt) {
        elapsed += dt;
        // Before duration nothing happens, so the wind-up animation plays first.
        if (elapsed < duration) {
            return;
        }
        Entity target = GameHelper.findClosestToTarget(CacheRegistry.defender, self);
        if (GameHelper.isAlive(target)) {
            MessageEvent hit = MessageEvent.obtain(4);
            hit.setObjects(self, target, damage, 2);
            engine.getSystem(EventDispatchSystem.class).enqueue(hit);
            // The push is negative on x, which is the leftward direction named in the class
            // comment.
            GameHelper.applyPush(engine, target, -strength, 0.3f);
        }
        execute(engine, ctx, self, dt);
    }
}
