/*
 * Sweeps the owner right to x 1020 and back to x 80, each leg taking 1.5 seconds, with a
 * 0.1-second stop between them and a 0.5-second wait before finishing. onStart clears the owner's
 * slide, silence and whirlwind actions, drops its shield, unpauses the swordman behavior and
 * restarts any freeze effect. Size's width serves as the owner's x.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.skill.FreezeAction;
import app.battle.skill2.GameHelper;
import app.battle.state.RenderState;
import app.component.Size;
import app.component.StateStack;
import app.systems.SkillContext;
import com.kusoman.game.core.EventChannels;
import ecs.Engine;
import ecs.Entity;

public class SwingAction extends ActionBase {
    public static final int typeId = IdGenerator.next();

    private int phase;
    private float elapsed;
    private float startX;

    public SwingAction() {
        this.id = typeId;
    }

    @Override
    protected void onStart(Engine engine, SkillContext state, Entity owner, float delta) {
        this.elapsed = 0.0f;
        Size size = EventChannels.sizeMapper.get(owner);
        this.startX = size.width;
        this.phase = 1;
        // The move animation speeds up with distance and is at least 1; startX 420 gives 600 / 200
        // = 3.
        float travelDist = 1020.0f - this.startX;
        RenderState rs = CacheRegistry.keyCache.get(owner);
        rs.playWithSpeed(0, "move", true, Math.max(1.0f, travelDist / 200.0f));
        rs.play(1, "move", false);
        rs.flipX = false;
        StateStack stack = EventChannels.stateStackMapper.get(owner);
        // These actions are marked for removal rather than removed on the spot.
        stack.markForRemoval(SlideAction.typeId);
        stack.markForRemoval(SilenceTag.typeId);
        stack.markForRemoval(WhirlWindEffect.typeId);
        CacheRegistry.heroCache.get(owner).hasShield = false;
        // A null result is skipped.
        SwordmanBehavior swordman = (SwordmanBehavior)GameHelper.getSkillTarget(owner, MeleeMoveAction.typeId);
        if (swordman != null) swordman.setPaused(false);
        FreezeAction freeze = EventChannels.effectManagerMapper.has(owner) ? (FreezeAction) EventChannels.effectManagerMapper.get(owner).find(FreezeAction.typeId) : null;
        if (freeze != null) freeze.startFreeze();
    }

    @Override
    public void onRun(Engine engine, SkillContext state, Entity owner, float delta) {
        this.elapsed += delta;
        Size size = EventChannels.sizeMapper.get(owner);
        // 1: move right, 2: short pause, 3: move back left, 4: short wait, then finish
        switch (this.phase) {
            case 1 -> {
                float progress = this.elapsed / 1.5f;
                if (progress < 1.0f) {
                    // Travel is linear; from startX 420, 0.75 seconds gives 420 + 600 × 0.5 = 720.
                    size.width = this.startX + (1020.0f - this.startX) * progress;
                } else {
                    size.width = 1020.0f;
                    this.phase = 2;
                    this.elapsed = 0.0f;
                    CacheRegistry.keyCache.get(owner).play(0, "idle", true);
                }
            }
            case 2 -> {
                if (this.elapsed < 0.1f) break;
                this.elapsed = 0;
                this.phase = 3;
                RenderState rs = CacheRegistry.keyCache.get(owner);
                rs.play(0, "idle", true);
                // The return leg starts from the current x, which is 1020 after phase 1.
                this.startX = EventChannels.sizeMapper.get(owner).width;
            }
            case 3 -> {
                float progress = this.elapsed / 1.5f;
                if (progress < 1.0f) {
                    // From 1020, the return covers 940 units in 1.5 seconds.
                    size.width = this.startX + (80.0f - this.startX) * progress;
                } else {
                    size.width = 80.0f;
                    this.phase = 4;
                    this.elapsed = 0;
                }
            }
            case 4 -> {
                // The wait ends only at 0.5 seconds; then the vertical offset is reset and the
                // action finishes.
                if (!(this.elapsed >= 0.5f)) break;
                CacheRegistry.heroCache.get(owner).setOffsetY(0.0f);
                execute(engine, state, owner, delta);
            }
        }
    }
}
