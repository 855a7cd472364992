/*
 * Sets an entity's sprite rotation, in degrees, to the direction of its Triple's (x, y) vector
 * plus the offset stored in its ValueState.
 */
package app.battle3;

import app.battle.CacheRegistry;
import app.battle.state.ValueState;
import app.component.SpriteConfig;
import app.component.Triple;
import ecs.Family;
import app.timing.EachItemAction;
import ecs.Entity;
import com.kusoman.game.core.EventChannels;

import com.badlogic.gdx.math.MathUtils;

/**
 　* 类　　名: RotationSystem
 　* 描　　述: TODO 根据坐标值旋转
 　*/
public class RotationSystem extends EachItemAction {

    public RotationSystem() {
        super(Family.all(ValueState.class, Triple.class));
    }

    @Override
    protected void applyToItem(Entity entity) {
        Triple target = EventChannels.tripleMapper.get(entity);
        SpriteConfig renderState = EventChannels.spriteConfigMapper.get(entity);
        ValueState rotationState = CacheRegistry.jewelCache.get(entity);
        // 57.295776 is 180/π, converting radians to degrees; a target of (0, 1) gives 90 plus
        // rotationState.value.
        renderState.rotation = MathUtils.atan2(target.y, target.x) * 57.295776F + rotationState.value;
    }
}
