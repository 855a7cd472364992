/*
 * Drives a scripted charge in four timed phases, keeping the phase number and timers in fields
 * between frames. It moves `Size.width`, used here as the horizontal position, from its start
 * value to 1120 over 1.5 s. Then it pauses 0.1 s and moves back to 180 over 1.5 s. After a final
 * 0.5 s wait it calls execute. At start it also clears slide and silence states, drops the shield,
 * unblocks melee movement and starts any freeze effect, so the charge is not held back by them.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.component.Size;
import app.battle.CacheRegistry;
import app.battle.skill.FreezeAction;
import app.battle.skill2.GameHelper;
import app.battle.state.RenderState;
import app.systems.SkillContext;
import com.kusoman.game.core.EventChannels;
import ecs.Engine;
import ecs.Entity;

/**
 * ChargeAction.java - Runs right to x = 1120, pauses, then moves back to x = 180 and finishes
 */
public class ChargeAction extends ActionBase {
    public static final int typeId = IdGenerator.next();

    /**
     * Phase 1 runs right, 2 pauses, 3 runs back, and 4 waits before finishing.
     */
    private int phase;
    /**
     * startX is the position where the current leg started. It is set again before the return leg.
     */
    private float elapsed, startX;

    public ChargeAction() { this.id = typeId; }

    @Override protected void onStart(Engine engine, SkillContext ctx, Entity self, float dt) {
        elapsed = 0;
        Size sz = EventChannels.sizeMapper.get(self);
        startX = sz.width;
        phase = 1;
        float dist = 1120f - startX;
        RenderState ps = CacheRegistry.keyCache.get(self);
        // The move animation speeds up with distance, but never below 1x. From x = 320 the
        // distance is 800, so the speed is 4. From x = 1000 the distance is 120, and 120 / 200 =
        // 0.6 is raised to 1.
        ps.playWithSpeed(0, "move", true, Math.max(1f, dist / 200f));
        EventChannels.stateStackMapper.get(self).markForRemoval(SlideAction.typeId);
        EventChannels.stateStackMapper.get(self).markForRemoval(SilenceTag.typeId);
        CacheRegistry.heroCache.get(self).hasShield = false;
        MeleeMoveAction mm = (MeleeMoveAction) GameHelper.getSkillTarget(self, MeleeMoveAction.typeId);
        // Clears the block on the entity's melee movement, if it has one, so it can move again
        // after the charge.
        if (mm != null) mm.setBlocked(false);
        // effectManagerMapper is checked first, so an entity without an effect manager gets a null
        // freeze instead of a lookup.
        FreezeAction freeze = EventChannels.effectManagerMapper.has(self) ? (FreezeAction) EventChannels.effectManagerMapper.get(self).find(FreezeAction.typeId) : null;
        if (freeze != null) freeze.startFreeze();
    }

    @Override public void onRun(Engine engine, SkillContext ctx, Entity self, float dt) {
        elapsed += dt;
        Size sz;

        switch (phase) {
            case 1: // run right to x = 1120
                float t = elapsed / 1.5f;
                sz = EventChannels.sizeMapper.get(self);
                // Linear interpolation: halfway through, at t = 0.5 from startX 320, the position
                // is 720.
                if (t < 1f) { sz.width = startX + (1120f - startX) * t; }
                else {
                    // Snapping to the end point covers the frame where t overshoots 1.
                    sz.width = 1120f;
                    phase = 2; elapsed = 0;
                    CacheRegistry.keyCache.get(self).play(0, "idle", true);
                }
                break;
            case 2: // short pause
                if (elapsed < 0.1f) break;
                elapsed = 0; phase = 3;

                CacheRegistry.keyCache.get(self).play(0, "idle", true);
                // The return leg starts from wherever the entity is now, not from 1120, in case
                // something moved it during the pause.
                startX = EventChannels.sizeMapper.get(self).width;
                break;
            case 3: // move back to x = 180
                float dash = elapsed / 1.5f;
                sz = EventChannels.sizeMapper.get(self);
                // From 1120, halfway through (dash = 0.5), the position is 650.
                if (dash < 1f) { sz.width = startX + (180f - startX) * dash; }
                else {
                    sz.width = 180f;
                    phase = 4; elapsed = 0;

                }
                break;
            case 4: // finish after a short wait
                if (elapsed < 0.5f) break;
                // Phase 4 only waits. Nothing is played or moved here.
                this.execute(engine, ctx, self, dt);
                break;
        }
    }
}
