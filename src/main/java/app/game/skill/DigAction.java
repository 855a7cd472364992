/*
 * Walks the entity left to `digDepth`, plays a sped-up dig animation and fades in the "box" slot
 * during the fifth second, then finishes. onStart raises a shield and adds flag 1. Both stay set
 * for the whole action and are cleared in phase 2 just before execute. Speed comes from the hero
 * state on each frame, so changes to it take effect mid-walk.
 */
package app.game.skill;

import com.esotericsoftware.spine.AnimationState.TrackEntry;
import app.action.ActionBase;
import app.action.IdGenerator;
import app.component.Size;
import app.battle.CacheRegistry;
import app.battle.skill2.GameHelper;
import app.battle.state.PlayerState;
import app.systems.SkillContext;
import com.kusoman.game.core.EventChannels;
import ecs.Engine;
import ecs.Entity;

/** DigAction.java - Moves to digDepth, digs, fades in the "box" slot, then finishes */
public class DigAction extends ActionBase {
    public static final int typeId = IdGenerator.next();

    /**
     * Target horizontal position, in Size.width units. The walk only goes toward smaller values.
     */
    public float digDepth;
    private int phase;
    private float timer;

    public DigAction() { this.id = typeId; }

    @Override protected void onStart(Engine engine, SkillContext ctx, Entity self, float dt) {
        PlayerState ps = CacheRegistry.heroCache.get(self);
        timer = 0;
        phase = 1;
        ps.hasShield = true;
        ps.addFlag(1);
    }

    @Override public void onRun(Engine engine, SkillContext ctx, Entity self, float dt) {
        PlayerState ps = CacheRegistry.heroCache.get(self);
        Size sz = EventChannels.sizeMapper.get(self);

        switch (phase) {
            case 1: // move to digDepth
                // Negative combined speed is treated as standing still, so the entity never walks
                // backwards.
                float speed = Math.max(0, ps.animSpeed + ps.bonusSpeed);
                // Math.max clamps to digDepth, so the equality test below can succeed. If the
                // entity already starts left of digDepth, it jumps to digDepth on the first frame.
                // With zero speed from a position right of digDepth, phase 1 never ends.
                sz.width = Math.max(digDepth, sz.width - speed * dt);
                if (sz.width == digDepth) {
                    timer = 0;
                    phase = 2;
                    GameHelper.playAnimLoop(self, "dig", true, false, 1);
                    TrackEntry tm = CacheRegistry.keyCache.get(self).getSlot(1);
                    // Track 1 of the new animation runs four times faster, when that track exists.
                    if (tm != null) tm.setTimeScale(4);
                }
                break;
            case 2: // dig
                timer += dt;
                if (timer > 4) {
                    // Alpha rises from 0 at 4 s to 1 at 5 s. At timer 4.5 it is 0.5.
                    float alpha = Math.max(0, timer - 4);
                    CacheRegistry.keyCache.get(self).animState.findSlot("box").getColor().a = alpha;
                }
                if (timer > 5) {
                    // The box is hidden again and the shield and flag are removed before
                    // finishing, undoing onStart.
                    CacheRegistry.keyCache.get(self).animState.findSlot("box").getColor().a = 0;
                    ps.hasShield = false;
                    ps.removeFlag(1);
                    this.execute(engine, ctx, self, dt);
                }
                break;
        }
    }
}
