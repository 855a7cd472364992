/*
 * An attached seal effect that, for time seconds, adds speedX to the hero's bonusSpeed and
 * speedY*delta to bonusDefense on each update. createEffect builds a lit sprite chosen by level,
 * scaled up 1.2x from level 3. render lets AttachedSkill replace the effect and then caches the
 * hero's PlayerState in sealHero. updateEffect applies bonuses to that cached state until duration
 * passes time.
 */
package app.battle.skill;

import app.action.Effect;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.state.EmptyState;
import app.battle.state.PlayerState;
import app.component.Light;
import app.component.SpriteConfig;
import ecs.Engine;
import ecs.Entity;
import com.kusoman.game.core.EventChannels;

public class SealSkill extends AttachedSkill {
    public static final int typeId = IdGenerator.next();
    public float speedX;
    public float speedY;
    /**
     * Set in render. While it is null, updateEffect adds no bonuses but still counts time.
     */
    PlayerState sealHero;
    public int level;

    public SealSkill() {
        priority = typeId;
    }

    @Override
    public Entity createEffect(Engine engine, Entity attacker) {
        // Level 3 and above picks "sprite_seal_b2", and lower levels pick "sprite_seal_b3".
        Entity fx = ActorFactory.createSimpleSprite(engine, -10000, -10000, level >= 3 ? "sprite_seal_b2" : "sprite_seal_b3", -1, -1, 34);
        fx.add(engine.obtain(EmptyState.class));
        Light light = engine.obtain(Light.class);
        light.samples = 4;
        light.intensity = 2f;
        light.enabled = false;
        light.radius = 100000f;
        fx.add(light);

        if (level >= 3) {
            SpriteConfig spriteConfig = EventChannels.spriteConfigMapper.get(fx);
            spriteConfig.scaleY = 1.2f;
            spriteConfig.scaleX = 1.2f;
        }

        return fx;
    }

    @Override
    public void apply(Engine engine, Entity entity, Effect incomingEffect) {

    }

    @Override
    public void render(Engine engine, Entity entity, float delta) {
        // super.render calls createEffect before sealHero is refreshed, so level must already be
        // set when render runs.
        super.render(engine, entity, delta);
        sealHero = CacheRegistry.heroCache.get(entity);
        duration = 0;
    }

    @Override
    public boolean updateEffect(Engine engine, Entity entity, float delta) {
        duration += delta;
        if (sealHero != null) {
            sealHero.bonusSpeed += speedX;
            sealHero.bonusDefense += speedY * delta;
        }
        return duration > time;
    }
}
