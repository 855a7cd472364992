/*
 * Plays a timed colour pulse on entities with a Light and a RenderState, using flicker/radius as
 * progress. This system reads flicker but never advances it. Samples 1001 pulses toward
 * light.color and samples 5 toward flashColor, both through the tint shader; at progress 1 the
 * shader and colour reset and the Light is removed. Samples 6 sets the plain shader and keeps the
 * Light.
 */
package app.battle3;

import app.battle.CacheRegistry;
import app.battle.state.RenderState;
import app.component.Light;
import app.shader.Shaders;
import ecs.Family;
import app.timing.EachItemAction;
import ecs.Entity;
import com.kusoman.game.core.EventChannels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;

/**
 　* 类　　名: FlashSystem
 　* 描　　述: TODO 呼吸灯
 　*/
public class FlashSystem extends EachItemAction {

    /**
     * Scratch colour reused on every call.
     */
    Color tmpColor = new Color();
    Color flashColor = new Color(2f,1.6862745f,0,1f);

    public FlashSystem() {
        super(Family.all(Light.class, RenderState.class));
    }

    @Override
    protected void applyToItem(Entity entity) {
        Light light = EventChannels.lightMapper.get(entity);
        RenderState rs = CacheRegistry.keyCache.get(entity);
        float alpha;
        switch (light.samples){
            case 1001 :
                alpha = light.flicker / light.radius;
                // |sin| has period π, so over progress 0 to 1 the pulse repeats 6/intensity times;
                // intensity 2 gives three pulses.
                alpha = Math.abs(MathUtils.sin(MathUtils.PI2 * alpha * 3f / light.intensity));
                rs.shader = Shaders.tint;
                tmpColor.set(1,1,1,0);
                tmpColor.lerp(light.color,alpha);
                rs.animState.setColor(tmpColor);
                // Progress of 1 or more falls through to the reset; anything less returns and
                // keeps the Light.
                if (light.flicker / light.radius >= 1){
                    break;
                } else {
                    return;
                }
            case 5 :
                alpha = light.flicker / light.radius;
                alpha = Math.abs(MathUtils.sin(MathUtils.PI2 * alpha * 3f / light.intensity));
                rs.shader = Shaders.tint;
                tmpColor.set(1,1,1,0);
                tmpColor.lerp(flashColor,alpha);
                rs.animState.setColor(tmpColor);
                if (light.flicker / light.radius >= 1){
                    break;
                } else {
                    return;
                }
            case 6 :
                rs.shader = Shaders.plain;
                return;
            default:
                return;
        }
        //todo 重置状态
        rs.shader = null;
        rs.animState.setColor(Color.WHITE);
        //todo 删除组件
        entity.removeComponent(Light.class);
        entity.refresh();
    }
}
