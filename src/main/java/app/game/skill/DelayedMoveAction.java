/*
 * Hides the owner off-screen for delay seconds, then places it at (targetX, targetY) and finishes
 * via execute; Size's width and height act as x and y.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.state.PlayerState;
import app.component.Size;
import app.systems.SkillContext;
import com.kusoman.game.core.EventChannels;
import ecs.Engine;
import ecs.Entity;

public class DelayedMoveAction extends ActionBase {
    public static final int typeId = IdGenerator.next();

    private float elapsed;
    public float delay;
    public float targetX;
    public float targetY;
    PlayerState unit;
    Size position;

    public DelayedMoveAction() {
        this.id = typeId;
    }

    @Override
    protected void onStart(Engine engine, SkillContext state, Entity owner, float delta) {
        this.elapsed = 0.0f;
        this.unit = CacheRegistry.heroCache.get(owner);
        this.position = EventChannels.sizeMapper.get(owner);
        // The delay is also written to the unit's originY.
        this.unit.originY = this.delay;
    }

    @Override
    public void onRun(Engine engine, SkillContext state, Entity owner, float delta) {
        this.elapsed += delta;
        if (this.elapsed < this.delay) {
            // Kept off-screen until the delay has passed
            this.position.width = -10000.0f;
        } else {
            // At 60 frames per second, a delay of 0.5 places the owner on about the 30th frame;
            // the move and execute both happen on the frame where elapsed reaches delay.
            this.position.width = this.targetX;
            this.position.height = this.targetY;
            execute(engine, state, owner, delta);
        }
    }
}
