/*
 * Revives the entity at once and can grant a soul buff afterwards. render clears old visuals,
 * spawns a 130x226 "fx_sou_revive" sprite at the hero's Size values, refills Health to max and
 * plays a sound. If soulBonus is positive, render also attaches a "buff_soul" sprite and extends
 * the character's buffTime. advance fades out the revive sprite, adds energy during the soul
 * window and ends after the longer of 0.7 seconds and soulBonus.
 */
package app.battle.skill;

import app.action.Effect;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.MusicManager;
import app.battle.state.CharacterComponent;
import app.battle.state.EmptyState;
import app.component.ComponentList;
import app.component.Health;
import app.component.Size;
import app.component.SpriteConfig;
import ecs.Engine;
import ecs.Entity;
import app.director.ServiceLocator;
import com.kusoman.game.core.EventChannels;

public class ReviveSkill extends Effect {
    public static final int typeId = IdGenerator.next();
    private Entity reviveFx;
    private Entity soulFx;
    public float soulRate;
    public float soulBonus;
    /**
     * Reset with duration and advanced in step with it, but used only for the revive sprite's
     * fade.
     */
    private float elapsed;

    public ReviveSkill() {
        priority = typeId;
    }

    private void releaseReviveFx() {
        if (reviveFx != null) {
            reviveFx.destroy();
            reviveFx = null;
        }
    }

    private void releaseSoulFx() {
        if (soulFx != null) {
            soulFx.destroy();
            soulFx = null;
        }
    }

    @Override
    public void update(Engine engine, Entity entity, float delta) {
        // The soul sprite exists only if soulBonus was positive at render, hence the null check
        // before detaching and destroying it.
        if (soulFx != null) {
            EventChannels.componentListMapper.get(entity).remove(soulFx);
            soulFx.destroy();
            soulFx = null;
        }
    }

    @Override
    public void apply(Engine engine, Entity entity, Effect incomingEffect) {

    }

    @Override
    public void render(Engine engine, Entity entity, float delta) {
        releaseReviveFx();
        releaseSoulFx();

        duration = 0;
        elapsed = 0;
        Size size = EventChannels.sizeMapper.get(entity);

        reviveFx = ActorFactory.createSimpleSprite(engine, size.width, size.height, "fx_sou_revive", 130, 226, 34);
        reviveFx.add(engine.obtain(EmptyState.class));

        //复活灵魂加成
        if (soulBonus > 0) {
            ComponentList list = EventChannels.componentListMapper.get(entity);
            soulFx = ActorFactory.createSimpleSprite(engine, -1000, -1000, "buff_soul", 70, 70, 34);
            list.add(soulFx);

            // If getSafe returns null, buffTime is left alone. Otherwise buffTime is raised to
            // soulBonus but never lowered; for example, an existing 2 with a bonus of 5 gives 5.
            CharacterComponent characterComponent = CacheRegistry.coinCache.getSafe(entity);
            if (characterComponent != null) {
                characterComponent.buffTime = Math.max(characterComponent.buffTime, soulBonus);
            }
        }

        //马上复活
        Health health = EventChannels.healthMapper.get(entity);
        health.current = health.max;

        ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_revive_pet.mp3");

    }

    @Override
    public boolean advance(Engine engine, Entity entity, float delta) {
        duration += delta;
        elapsed += delta;
        float fadeTime = 0.3f;

        //渐消失
        if (reviveFx != null && reviveFx.id != -1) {

            // The sprite stays fully visible for 0.4 seconds, then fades over fadeTime. For
            // example, elapsed 0.55 gives p 0.5 and alpha 0.5, and from elapsed 0.7 on the sprite
            // is destroyed.
            if (elapsed > 0.4f) {
                float p = (elapsed - 0.4f) / fadeTime;
                if (p < 1) {
                    SpriteConfig spriteConfig = EventChannels.spriteConfigMapper.get(reviveFx);
                    spriteConfig.alpha = 1f - p;
                } else {
                    releaseReviveFx();
                }
            }
        }

        // Energy grows by energyRate*soulRate on each tick, without delta scaling, only while
        // duration is below soulBonus.
        if (soulBonus > 0 && duration < soulBonus) {
            CharacterComponent characterComponent = CacheRegistry.coinCache.getSafe(entity);
            if (characterComponent != null) {
                characterComponent.energy += characterComponent.stats.energyRate * soulRate;
            }
        }
        // 0.7 equals the 0.4 hold plus the 0.3 fade, so without a soul bonus the skill ends about
        // when the revive sprite is released. A soulBonus of 3 stretches it to 3 seconds.
        return duration > Math.max(0.7f, soulBonus);
    }
}
