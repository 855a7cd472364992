/*
 * Runs a queue of attack animations, one every `delay` seconds, while the entity's current target
 * stays within `range` on the horizontal axis. onStart and onRun share one check: the target must
 * be in reach, and then an entry is popped from `pendingTargets` and played. When the target is
 * out of reach or the queue is empty, the action calls execute, the step every action here uses to
 * finish. `elapsed` restarts on each pop, so the delay is measured from the last attack.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.component.Size;
import app.battle.CacheRegistry;
import app.battle.skill2.GameHelper;
import app.battle.state.PlayerState;
import app.systems.SkillContext;
import com.badlogic.gdx.utils.Array;
import com.kusoman.game.core.EventChannels;
import ecs.Engine;
import ecs.Entity;

/**
 * AttackQueueAction.java - Plays queued attack animations while the target is in range
 */
public class AttackQueueAction extends ActionBase {
    public static final int typeId = IdGenerator.next();

    /**
     * range is the largest horizontal distance, in the same units as Size.width, at which an
     * attack may still be played. delay is the number of seconds that must pass after one pop
     * before the next check.
     */
    public float range, delay;
    /**
     * Written to the hero state's lastFrame each time an entry is popped.
     */
    public int attackIndex;
    /**
     * Entries are played as animation names, first in, first out.
     */
    public Array<String> pendingTargets = new Array<>();
    private float elapsed;

    public AttackQueueAction() { this.id = typeId; }

    /**
     * Uses Size.width as the horizontal position of both entities and compares it with the
     * PlayerState effects entity. With range 50, positions 300 and 340 pass, and 300 and 360 do
     * not. A null effects entity always counts as out of reach.
     */
    private boolean canReachTarget(Entity self) {
        PlayerState ps = CacheRegistry.heroCache.get(self);
        if (ps.effects == null) return false;
        Size selfSz = EventChannels.sizeMapper.get(self);
        Size targetSz = EventChannels.sizeMapper.get(ps.effects);
        return !(Math.abs(selfSz.width - targetSz.width) > range);
    }

    /**
     * Resets the timer even when the queue is empty, so the next onRun waits a full delay again.
     * Returns false only when nothing was left to play.
     */
    private boolean popNextTarget(Entity self) {
        elapsed = 0;
        if (pendingTargets.size > 0) {
            CacheRegistry.heroCache.get(self).lastFrame = attackIndex;
            String anim = pendingTargets.removeIndex(0);

            GameHelper.playAnimLoop(self, anim, false, true, 1);
            return true;
        }
        return false;
    }

    @Override protected void onStart(Engine engine, SkillContext ctx, Entity self, float dt) {
        elapsed = 0;
        CacheRegistry.heroCache.get(self).range = range;
        // The || short-circuits, so no entry is consumed while the target is out of reach. The
        // action finishes at once in that case, and also when the queue is empty.
        if (!canReachTarget(self) || !popNextTarget(self)) this.execute(engine, ctx, self, dt);
    }

    @Override public void onRun(Engine engine, SkillContext ctx, Entity self, float dt) {
        elapsed += dt;

        // Strictly greater than: with delay 0.5 and 60 frames per second, the next check falls
        // about 31 frames after the last pop.
        if (elapsed > delay) {
            if (!canReachTarget(self) || !popNextTarget(self)) this.execute(engine, ctx, self, dt);
        }
    }
}
