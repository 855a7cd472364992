/*
 * Timed area-damage action that shows a fire sprite and hits targets in a box at a fixed interval.
 * onStart sizes the box, creates the sprite at alpha 0 and plays a sound. Each onRun fades the
 * sprite in over the first 0.5 and sends hit messages every interval. It then fades the sprite out
 * over the last 0.5, and once past duration it frees the sprite and destroys the acting entity.
 * reset also frees the sprite, so a reused instance starts without one.
 */
package app.ui.hero;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.MusicManager;
import app.component.Size;
import app.event.MessageEvent;
import app.director.ServiceLocator;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.kusoman.game.core.EventChannels;

public class FireRainEffect extends ActionBase {
    public static final int typeId = IdGenerator.next();

    /**
     * Power sent in each hit message, truncated to a long, so 12.7 becomes 12.
     */
    public float alpha; // 위력系数
    public float duration; // 경과表示时间
    public float interval; // 타격 간격
    public float x, y; // 中心점
    public EntityBag<Entity> targets; // 目标List

    private Rectangle area; // 범위
    private float elapsed; // 경과
    private float tickTimer;
    private Entity effect; // 表示실체

    public FireRainEffect() {
        area = new Rectangle();
        this.id = typeId;
    }

    private void releaseEffect() {
        if (effect != null) {
            effect.destroy();
            effect = null;
        }
    }

    @Override
    protected void onStart(Engine engine, SkillContext skillContext, Entity entity, float deltaTime) {
        tickTimer = 0;
        elapsed = 0;
        area.setSize(400, 300);
        // A 400 by 300 box centred at y + 150 spans x - 200 to x + 200 and y to y + 300, so it
        // sits above the given point.
        area.setCenter(x, y + 150);
        // effect
        releaseEffect();
        effect = ActorFactory.createSimpleSprite(engine, x, y, "fire_rain", -1, -1, 18);
        EventChannels.spriteConfigMapper.get(effect).alpha = 0;
        CacheRegistry.atlas.link(effect, "gp_spell");
        ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_lavabeast_a1.mp3");
    }

    @Override
    public void onRun(Engine engine, SkillContext skillContext, Entity entity, float deltaTime) {
        elapsed += deltaTime;
        tickTimer += deltaTime;
        // 처음 0.5초 페이드 인
        if (elapsed < 0.5f) {
            EventChannels.spriteConfigMapper.get(effect).alpha = elapsed / 0.5f;
        }
        if (tickTimer > interval) {
            // Subtracting keeps the remainder: with interval 0.3 and tickTimer 0.35, the next tick
            // is 0.25 away. At most one tick fires per frame, even after a long frame.
            tickTimer -= interval;
            EventDispatchSystem messageSystem = engine.getSystem(EventDispatchSystem.class);
            int position = 0, targetsSize = targets.size();
            while (position < targetsSize) {
                Entity targetEntity = targets.get(position);
                Size size = EventChannels.sizeMapper.get(targetEntity);
                if (area.contains(size.width, size.height)) {
                    MessageEvent messageEvent = MessageEvent.obtain(4);
                    messageEvent.setObjects(entity, targetEntity, (long) alpha, 2);
                    messageSystem.enqueue(messageEvent);
                }
                ++position;
            }
        }
        if (elapsed + 0.5f > duration) {
            // With duration 3 and elapsed 2.75 the input is 0.5 and pow2Out gives 0.75. Past
            // duration the curve goes below 0, which the max clamps.
            EventChannels.spriteConfigMapper.get(effect).alpha = Math.max(0f, Interpolation.pow2Out.apply((duration - elapsed) / 0.5f));
        }
        if (elapsed > duration) {
            releaseEffect();
            entity.destroy();
        }
    }

    @Override
    public void reset() {
        super.reset();
        releaseEffect();
    }
}
