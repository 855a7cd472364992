/*
 * Plays short scale effects on sprites, choosing the effect from MoveState.scale and driving it
 * from MoveState.elapsed. Modes 1 to 4 last for MoveState.velocity time units. When they finish,
 * they remove the MoveState and refresh the entity so it leaves this family. Modes 5 and 6 have no
 * end here.
 */
package app.battle3;

import app.battle.CacheRegistry;
import app.battle.state.MoveState;
import com.kusoman.game.core.EventChannels;
import ecs.Entity;
import ecs.Family;
import app.timing.EachItemAction;
import app.component.SpriteConfig;

import com.badlogic.gdx.math.MathUtils;

public class ScaleAnimationSystem extends EachItemAction {


    public ScaleAnimationSystem() {
        super(Family.all(MoveState.class, SpriteConfig.class));
    }

    @Override
    protected void onEntityAdded(Entity entity) {
        super.onEntityAdded(entity);

        MoveState ms = CacheRegistry.gemCache.get(entity);

        // Mode 1 starts by zeroing the triple's z, if the entity has one, and copying acceleration
        // into the sprite rotation.
        if (ms.scale == 1) {
            if (EventChannels.tripleMapper.has(entity))
                EventChannels.tripleMapper.get(entity).z = 0;
            EventChannels.spriteConfigMapper.get(entity).rotation = ms.acceleration;
        }
    }

    @Override
    protected void applyToItem(Entity entity) {
        MoveState ms = CacheRegistry.gemCache.get(entity);
        SpriteConfig sc = EventChannels.spriteConfigMapper.get(entity);
        ms.elapsed += engine.deltaTime;
        // If velocity is 0, any positive elapsed yields infinity, which is capped to 1, so a timed
        // mode ends on its first update.
        float progress = Math.min(ms.elapsed / ms.velocity, 1);
        switch (ms.scale) {
            case 1:
                if (progress < 1) {
                    float t = (ms.interpolation != null) ? ms.interpolation.apply(progress) : progress;
                    // Horizontal squash: t = 0.25 gives sin(PI/2) = 1 and a scaleX of 0.7. The
                    // scale returns to 1 at t = 0.5 and reaches 1.3 at t = 0.75.
                    sc.scaleX = 1f - MathUtils.sin(t * MathUtils.PI2) * 0.3f;
                    sc.offsetX = sc.offsetY = sc.blendSrc / 2;
                } else {
                    sc.scaleY = 1f;
                    if (EventChannels.tripleMapper.has(entity))
                        EventChannels.tripleMapper.get(entity).z = 180;
                    entity.removeComponent(ms);
                    entity.refresh();
                }
                break;

            case 2:
                if (progress < 1) {
                    // maxSpeed is the pulse period and acceleration the amplitude, so the scale
                    // swings between 1 - acceleration and 1 + acceleration.
                    float angle = ((ms.elapsed * MathUtils.PI2) / ms.maxSpeed);
                    sc.scaleX = sc.scaleY = 1 + MathUtils.sin(angle) * ms.acceleration;
                } else {
                    sc.scaleX = sc.scaleY = 1f;
                    entity.removeComponent(ms);
                    entity.refresh();
                }
                break;
            case 3:
                if (progress < 1) {
                    // Two passes in one run: progress 0.75 gives a frac of 0.5 and an alpha of
                    // 0.5. In each pass the scale falls from 1.5 toward 0.
                    float frac = progress * 2;
                    frac = frac - (int) frac;
                    EventChannels.spriteConfigMapper.get(entity).alpha = 1 - frac;
                    float t = (ms.interpolation != null) ? ms.interpolation.apply(frac) : frac;
                    sc.scaleX = sc.scaleY = 1.5f - MathUtils.sin(t * MathUtils.PI * 0.5f) * 1.5f;
                } else {
                    entity.removeComponent(ms);
                    entity.refresh();
                }
                break;
            case 4:
                if (progress < 1) {
                    float t = (ms.interpolation != null) ? ms.interpolation.apply(progress) : progress;
                    sc.scaleY = 1f - MathUtils.sin(t * MathUtils.PI2) * 0.3f;
                    sc.offsetX = sc.offsetY = sc.blendSrc / 2;
                } else {
                    sc.scaleY = 1f;
                    entity.removeComponent(ms);
                    entity.refresh();
                }
                break;
            case 5:
                // Has no end check; it oscillates by friction with a half period of maxSpeed.
                sc.scaleY = sc.scaleX = 1 + MathUtils.sin((ms.elapsed / ms.maxSpeed) * MathUtils.PI) * ms.friction;
                break;
            case 6:
                // Grows linearly without limit: an elapsed of 2 and an acceleration of 0.5 give a
                // scale of 2.
                sc.scaleY = sc.scaleX = 1 + ms.elapsed * ms.acceleration;
                break;

        }
    }
}
