/*
 * Moves an entity to a lane's line offset plus 66 along an ease-out curve, flagging it as jumping
 * in the coin cache from start until arrival, when it also records the new lane and calls execute.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.skill2.GameHelper;
import app.battle.state.CharacterComponent;
import app.component.Size;
import ecs.Engine;
import ecs.Entity;
import app.systems.SkillContext;
import com.badlogic.gdx.math.Interpolation;
import com.kusoman.game.core.EventChannels;

/**
 * Represents a lane jump movement behavior for an entity. The entity smoothly transitions to a specified target lane over time.
 */
public class LaneJumpBehavior extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public float duration;
    public int lane;
    private float elapsed;
    private float startY, targetY;
    private float currentY;

    public LaneJumpBehavior(){
        this.id = typeId;
    }

    /**
     * Retargets a jump in progress: setting elapsed to duration makes the next onRun see t of at
     * least 1 and snap straight to the new lane's height. A lane equal to the current one is
     * ignored.
     */
    public void setLane(int newLane){
        if (lane == newLane)
            return;

        this.elapsed  = duration; // end the current jump
        this.lane = newLane;
        targetY = GameHelper.getLineOffset(lane) + 66; // add base offset
    }

    @Override
    protected void onStart(Engine engine, SkillContext ctx, Entity owner, float dt) {
        elapsed = 0;
        // The start height is sampled only here; setLane changes the target but never the start.
        startY = EventChannels.sizeMapper.get(owner).height;
        targetY = GameHelper.getLineOffset(lane) + 66; // add base offset
        GameHelper.playAnimLoop(owner,"jump", false,true, 1.5f);

        CharacterComponent stats = CacheRegistry.coinCache.get(owner);
        stats.jumping = true;
    }

    @Override
    public void onRun(Engine engine, SkillContext ctx, Entity owner, float dt) {
        elapsed += dt;

        float t = elapsed / duration;
        float alpha = Interpolation.pow3Out.apply(t); // smooth jump
        Size pos = EventChannels.sizeMapper.get(owner);

        // Example: startY 66, targetY 300 and t 0.5 give alpha 0.875 and a height of 270.75.
        if (t < 1f) {
            currentY = startY + (targetY - startY) * alpha;
            pos.height = currentY;
        } else {
            // Done, snap to target row
            currentY = targetY;
            pos.height = currentY;
            CharacterComponent stats = CacheRegistry.coinCache.get(owner);
            stats.lane = lane;
            // Cleared only here, so jumping stays true for the whole easing phase.
            stats.jumping = false;

            execute(engine, ctx, owner, dt);
        }
    }
}
