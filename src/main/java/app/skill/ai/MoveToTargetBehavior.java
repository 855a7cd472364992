/*
 * On each interval tick, picks the defender chosen by GameHelper.findLowestTarget and makes it the
 * CloneHeroBehavior's target, queuing a lane jump first when that defender is on another level.
 * Returns false only when no defender is found.
 */
package app.skill.ai;

import ecs.Engine;
import ecs.Entity;

import app.battle.CacheRegistry;
import app.battle.skill2.GameHelper;
import app.battle.state.PlayerState;
import app.game.skill.CloneHeroBehavior;
import app.game.skill.EntityFactory;
import com.kusoman.game.core.EventChannels;

public class MoveToTargetBehavior extends Skill {

    public MoveToTargetBehavior(float interval) {
        super(interval);
    }

    @Override
    public void bind(Entity e) {
        super.bind(e);
        // The entity's StateStack must already hold a CloneHeroBehavior when this is bound,
        // because onTick uses it unguarded.
        building = ((CloneHeroBehavior) EventChannels.stateStackMapper.get(e).findById(CloneHeroBehavior.typeId));
        cellInfo = CacheRegistry.heroCache.get(e);
    }

    CloneHeroBehavior building;
    PlayerState cellInfo;

    @Override
    public void dispose() {
    }

    @Override
    public boolean onTick(Engine w, float dt) {
        Entity result = GameHelper.findLowestTarget(CacheRegistry.defender);
        if (result != null) {
            PlayerState targetInfo = CacheRegistry.heroCache.get(result);
            int level = targetInfo.level;
            if (level != cellInfo.level) {
                building.addAction(EntityFactory.obtainLaneJumpBehavior(level, 0.3f));
            }
            building.setTarget(result);
            return true;
        }
        return false;
    }

}
