package app.battle3;

import app.battle.CacheRegistry;
import app.battle.state.ValueState;
import app.component.SpriteConfig;
import app.component.Triple;
import c.a.a_2;
import c.a.c.b_2;
import c.a.f;
import com.kusoman.game.core.EventChannels;

import com.badlogic.gdx.math.MathUtils;

/**
 　* 类　　名: RotationSystem
 　* 描　　述: TODO 根据坐标值旋转
 　*/
public class RotationSystem extends b_2 {

    public RotationSystem() {
        super(a_2.c(ValueState.class, Triple.class));
    }

    @Override
    protected void i(f entity) {
        Triple target = EventChannels.SECOND_CHANNEL.a(entity);
        SpriteConfig renderState = EventChannels.FOURTH_CHANNEL.a(entity);
        ValueState rotationState = CacheRegistry.valueCache.a(entity);
        // 57.295776 is degrees per radian. A vector (0, 1) gives 90 degrees plus the fixed offset
        // in rotationState.
        renderState.rotation = MathUtils.atan2(target.y, target.x) * 57.295776F + rotationState.value;
    }
}
