/*
 * An attached skill that shows a "blade_storm" sprite at the configured width and height, tinted
 * with tint at 0.9 alpha, which AttachedSkill keeps sized to the hero. It has no end condition of
 * its own, because updateEffect always returns false. apply ignores repeat applications, so the
 * timer is not restarted either.
 */
package app.battle.skill;

import app.action.Effect;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.component.SpriteConfig;
import ecs.Engine;
import ecs.Entity;
import com.badlogic.gdx.graphics.Color;
import com.kusoman.game.core.EventChannels;

public class BladeStormSkill extends AttachedSkill{
    public static final int typeId = IdGenerator.next();
    public int width;
    public int height;
    public Color tint = new Color();

    public BladeStormSkill() {
        priority = typeId;
    }

    @Override
    public Entity createEffect(Engine engine, Entity entity) {
        Entity fxEntity = ActorFactory.createSimpleSprite(engine, -1000, -1000, "blade_storm", width, height, 34);
        SpriteConfig spriteConfig = EventChannels.spriteConfigMapper.get(fxEntity);
        // tint, width and height must be set before render, since createEffect reads them when it
        // builds the sprite.
        spriteConfig.setColor(tint);
        spriteConfig.alpha = 0.9f;

        return fxEntity;
    }

    @Override
    public void apply(Engine engine, Entity entity, Effect incomingEffect) {

    }

    @Override
    public boolean updateEffect(Engine engine, Entity attacker, float delta) {
        return false;
    }


}
