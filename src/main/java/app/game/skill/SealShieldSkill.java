/*
 * Draws a shield sprite over a width by height area centered on (centerX, centerY). For duration
 * seconds, each target standing inside that area gains damagePerTick of cooldown on every onRun
 * call. The sprite fades over the last second. The action's entity is destroyed after duration,
 * and reset or a new start destroys the sprite.
 */
package app.game.skill;

import app.action.ActionBase;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.state.PlayerState;
import app.component.Size;
import app.component.SpriteConfig;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.systems.SkillContext;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Pools;
import com.kusoman.game.core.EventChannels;

public class SealShieldSkill extends ActionBase {
    public float centerX;
    public float centerY;
    public float height;
    public float width;
    public float duration;
    public EntityBag<Entity> targets;
    public float damagePerTick;
    private float elapsed;
    private Entity shieldFx;

    @Override
    protected void onStart(Engine engine, SkillContext context, Entity self, float deltaTime) {
        // Releasing first keeps a restart from leaving the previous sprite behind; the sprite size
        // is truncated to whole units.
        releaseFx();
        elapsed = 0.0F;
        shieldFx = ActorFactory.createSimpleSprite(
                engine, centerX, centerY, "fx_seal_shield", (int) width, (int) height, 34);
        SpriteConfig sprite = EventChannels.spriteConfigMapper.get(shieldFx);
        sprite.alpha = 0.7F;
    }

    @Override
    public void onRun(Engine engine, SkillContext context, Entity self, float deltaTime) {
        elapsed += deltaTime;
        // The rectangle is borrowed from the shared pool and returned below, so it must not be
        // kept past this call.
        Rectangle area = Pools.obtain(Rectangle.class);
        area.width = width;
        area.height = height;
        area.setCenter(centerX, centerY);
        int count = targets.size();
        for (int index = 0; index < count; index++) {
            Entity target = targets.get(index);
            Size bounds = EventChannels.sizeMapper.get(target);
            if (area.contains(bounds.width, bounds.height)) {
                PlayerState state = CacheRegistry.heroCache.get(target);
                state.cooldown += damagePerTick;
            }
        }
        Pools.free(area);
        // Over the final second alpha equals the time left: 0.4 seconds before the end it is 0.4,
        // and it does not go below 0.
        if (1 + elapsed > duration) {
            float alpha = Math.max(0.0F, duration - elapsed);
            SpriteConfig sprite = EventChannels.spriteConfigMapper.get(shieldFx);
            sprite.alpha = alpha;
        }
        if (elapsed > duration) {
            self.destroy();
        }
    }

    @Override
    public void reset() {
        super.reset();
        releaseFx();
    }

    private void releaseFx() {
        if (shieldFx != null) {
            shieldFx.destroy();
            shieldFx = null;
        }
    }
}
