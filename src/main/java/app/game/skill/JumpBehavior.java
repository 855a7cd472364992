/*
 * Moves an entity vertically to a row's line offset plus 66 along an ease-out curve, and on
 * arrival writes the row into the owner's hero cache level before calling execute.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.skill2.GameHelper;
import app.battle.state.PlayerState;
import app.component.Size;
import ecs.Engine;
import ecs.Entity;
import app.systems.SkillContext;
import com.badlogic.gdx.math.Interpolation;
import com.kusoman.game.core.EventChannels;

/**
 * Represents the behavior of a jumping action in the game. This action smoothly
 * moves an entity to a target row (lane) with a vertical jump animation.
 */
public class JumpBehavior extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public float duration;
    public int targetRow;
    private float elapsed;
    private float startY, targetY;
    private float currentY;

    public JumpBehavior(){
        this.id = typeId;
    }

    @Override
    protected void onStart(Engine engine, SkillContext ctx, Entity owner, float dt) {
        elapsed = 0;
        Size pos = EventChannels.sizeMapper.get(owner);
        startY = pos.height;

        // Computed once at start, alongside startY, which is the owner's height at that moment.
        targetY = GameHelper.getLineOffset(targetRow) + 66;
        GameHelper.playAnimLoop(owner,"jump", false,true, 1.5f);
    }

    @Override
    public void onRun(Engine engine, SkillContext ctx, Entity owner, float dt) {
        elapsed += dt;

        float t = elapsed / duration;
        // Example: startY 100, targetY 266 and t 0.5 give alpha 0.875 and a height of 245.25.
        float alpha = Interpolation.pow3Out.apply(t); // smooth jump
        Size pos = EventChannels.sizeMapper.get(owner);

        // A zero duration makes t infinite or NaN, both of which fail this test, so the jump snaps
        // to the row at once.
        if (t < 1f) {
            currentY = startY + (targetY - startY) * alpha;
            pos.height = currentY;
        } else {
            // Done, snap to target row
            currentY = targetY;
            pos.height = currentY;

            PlayerState stats = CacheRegistry.heroCache.get(owner);
            // The level changes only on arrival, so during the jump the hero data still reports
            // the old row.
            stats.level = targetRow;

            execute(engine, ctx, owner, dt);
        }
    }
}
