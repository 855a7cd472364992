/*
 * Moves the entity to the right at speed units per second while it bobs up and down around baseY.
 * The move ends when the entity reaches one of three defender lanes or travels past x 1400. Here
 * the width and height of Size serve as the x and y coordinates, both for the entity and for the
 * lane entity.
 */
package app.game.skill;

import ecs.Engine;
import ecs.Entity;
import app.action.ActionBase;
import app.action.IdGenerator;
import app.component.Size;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import app.battle.GameState;
import app.config.table.TalentTable;
import app.event.MessageEvent;
import com.badlogic.gdx.math.MathUtils;
import com.kusoman.game.core.EventChannels;

public class HomingMoveAction extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public float speed;
    public float baseY;
    public TalentTable.TalentInfo source;
    public int targetIndex;
    public float spawnDelay;

    private float elapsed;

    public HomingMoveAction() {
        id = typeId;
    }

    @Override
    protected void onStart(Engine engine, SkillContext context, Entity entity, float delta) {
        elapsed = 0f;
    }

    @Override
    public void onRun(Engine engine, SkillContext context, Entity entity, float delta) {
        elapsed += delta;
        Size size = EventChannels.sizeMapper.get(entity);
        size.width += delta * speed;
        // The sine argument covers two full cycles per second, so y swings between baseY minus 40
        // and baseY plus 40 twice each second.
        size.height = baseY + MathUtils.sin(elapsed * 6.2831855f * 2f) * 40f;
        float head = size.width + 29f;
        Entity lane = null;
        // targetIndex 1, 2 or 3 picks a lane; any other value leaves lane null, so only the 1400
        // limit can end the move.
        switch (targetIndex) {
            case 1: lane = GameState.topDefender; break;
            case 2: lane = GameState.middleDefender; break;
            case 3: lane = GameState.bottomDefender; break;
        }
        if (lane != null) {
            Size laneSize = EventChannels.sizeMapper.get(lane);
            // Arrival is when the front point, 29 units ahead of the entity's x, passes the lane's
            // x; message 34 then carries source and the lane entity.
            if (head > laneSize.width) {
                entity.destroy();
                MessageEvent event = MessageEvent.obtain(34);
                event.obj1 = source;
                event.obj2 = lane;
                engine.getSystem(EventDispatchSystem.class).dispatch(event);
            }
        }
        if (size.width > 1400f) {
            entity.destroy();
        }
    }
}
