/*
 * For each entity with a CooldownState, runs a timed buff lasting cs.power seconds. While it runs,
 * it adds the component's bonuses to any PlayerState, swells the root bone and pulses the colour
 * toward red. Once elapsed passes power, it restores scale and colour and removes the
 * CooldownState.
 */
package app.battle3;

import app.battle.CacheRegistry;
import app.battle.state.CooldownState;
import app.battle.state.PlayerState;
import app.battle.state.RenderState;
import ecs.Family;
import app.timing.EachItemAction;
import ecs.Entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;

/**
 　* 类　　名: DragonListener
 　* 描　　述: TODO 增益特效
 　*/
public class DragonListener extends EachItemAction {

    public DragonListener() {
        super(Family.any(CooldownState.class));
    }

    @Override
    protected void applyToItem(Entity entity) {
        CooldownState cs = CacheRegistry.itemCache.get(entity);
        cs.elapsed += engine.deltaTime;

        // |cos(elapsed·4π)| repeats every 0.25 s, so green and blue pulse between 0 and 1 while
        // red stays 1.
        float sinValue = (float)Math.abs(MathUtils.cos(cs.elapsed * 12.566371f));
        // Scale rises by 2 per second up to 1+ratio, then in the last second falls linearly to 1;
        // with ratio 0.5 and power 3, elapsed 0.1 gives 1.2 and elapsed 2.5 gives 1.25.
        float parth = Math.min(cs.ratio, cs.elapsed * 2) + 1;
        if (cs.elapsed + 1 >= cs.power){
            parth = (cs.power - cs.elapsed) * cs.ratio + 1;
        }

        //todo 属性变化
        PlayerState playerState = CacheRegistry.heroCache.getSafe(entity);
        if (playerState != null){
            // These bonuses accumulate on every frame of the buff; only bonusDefense is scaled by
            // deltaTime.
            playerState.bonusAttack += playerState.baseAttack.getValue() * cs.offset;
            playerState.bonusDefense += engine.deltaTime * cs.shift;
            playerState.bonusSpeed += cs.count;
        }

        RenderState rs = CacheRegistry.keyCache.getSafe(entity);
        if (rs != null && rs.animState != null){
            //todo 更新缩放
            if (rs.animState.getRootBone().getScaleX() < parth || cs.elapsed + 1 >= cs.power){
                rs.animState.getRootBone().setScale(parth);
            }

            //todo 改变颜色
            Color cl = rs.animState.getColor();
            cl.r = 1f;
            cl.g = sinValue;
            cl.b = sinValue;
        }

        if (cs.elapsed > cs.power){
            if (rs != null && rs.animState != null){
                //todo 重置属性
                rs.animState.getRootBone().setScale(1);
                rs.animState.getColor().set(Color.WHITE);
            }
            //todo 删除
            entity.removeComponent(CooldownState.class);
            entity.refresh();
        }
    }
}
