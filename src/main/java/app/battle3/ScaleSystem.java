/*
 * When ms.scale is 4, squashes the root bone's Y scale and lets it spring back to 1 over
 * ms.velocity seconds, then removes the MoveState.
 */
package app.battle3;

import app.battle.CacheRegistry;
import app.battle.state.MoveState;
import app.battle.state.RenderState;
import ecs.Family;
import app.timing.EachItemAction;
import ecs.Entity;

import com.badlogic.gdx.math.MathUtils;

/**
 　* 类　　名: ScaleSystem
 　* 描　　述: TODO 回弹效果
 　*/
public class ScaleSystem extends EachItemAction {

    public ScaleSystem() {
        super(Family.all(MoveState.class, RenderState.class));
    }

    @Override
    protected void applyToItem(Entity entity) {
        //todo velocity总时长 elapsed计时器 f插值最终结果 scale标识符 friction缩放偏移 interpolation内插实例
        MoveState ms = CacheRegistry.gemCache.get(entity);
        RenderState rs = CacheRegistry.keyCache.get(entity);

        float f;
        ms.elapsed += engine.deltaTime;
        // A velocity of 0 with elapsed above 0 gives Infinity, which clamps to 1 and ends the
        // effect at once.
        f = Math.min(ms.elapsed / ms.velocity, 1);

        if (ms.scale == 4) {
            if (f < 1) {
                if (ms.interpolation != null) f = ms.interpolation.apply(f);
                // sin(fπ) peaks at f = 0.5, so friction 0.2 with no interpolation bottoms scaleY
                // at 0.8 midway.
                rs.animState.getRootBone().setScaleY(1 - MathUtils.sin(f * 3.1415927f) * ms.friction);
            } else {
                rs.animState.getRootBone().setScaleY(1);
                entity.removeComponent(ms);
                entity.refresh();
            }
        }
    }
}
