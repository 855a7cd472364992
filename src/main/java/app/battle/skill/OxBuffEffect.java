/*
 * Puts the hero into a red, buffed state. render spawns a buff sprite, registers it in the owner's
 * component list, requests a heal, tints the animation red and plays one of two sounds; update
 * removes and destroys that sprite. advance never returns true, so the effect does not end on its
 * own clock. update needs render to have run first, because it uses the sprite that render stores.
 */
package app.battle.skill;

import app.action.Effect;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.MusicManager;
import app.battle.skill2.GameHelper;
import app.battle.state.PlayerState;
import app.battle.state.RenderState;
import app.component.Health;
import ecs.Engine;
import ecs.Entity;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.kusoman.game.core.EventChannels;

public class OxBuffEffect extends Effect
{
    public static final int TYPE_ID = IdGenerator.next();
    public float speedBonus;
    public float tickRegen;
    public float percentDrain;
    public float bonusAmount;
    private Entity buffEffect;

    public OxBuffEffect()
    {
        priority = TYPE_ID;
    }

    @Override
    public void update(Engine engine, Entity entity, float delta)
    {
        EventChannels.componentListMapper.get(entity).remove(buffEffect);
        buffEffect.destroy();
    }

    @Override
    public void apply(Engine engine, Entity entity, Effect effect)
    {
    }

    @Override
    public void render(Engine engine, Entity entity, float delta)
    {
        // The sprite is placed at -1000, -1000 and kept in the owner's component list, from which
        // update removes it.
        buffEffect = ActorFactory.createSimpleSprite(engine, -1000.0f, -1000.0f, "buff_ox", 32, 32, 34);
        EventChannels.componentListMapper.get(entity).add(buffEffect);
        Health health = EventChannels.healthMapper.getSafe(entity);
        if (health != null)
            GameHelper.applyHeal(engine, entity, (long) health.current);
        RenderState render = CacheRegistry.keyCache.get(entity);
        render.animState.setColor(Color.RED);
        if ("oxhead".equals(render.atlasName))
            ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_rage_xo1.mp3");
        else
            ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_rage_xo2.mp3");
    }

    @Override
    public boolean advance(Engine engine, Entity entity, float delta)
    {
        PlayerState hero = CacheRegistry.heroCache.get(entity);
        // Only the defense bonus is scaled by delta; the other three are added in full on every
        // call, e.g. baseAttack 50 and percentDrain 0.2 add 10 to bonusAttack each time.
        hero.bonusDefense += speedBonus * delta;
        hero.bonusAttack += hero.baseAttack.getValue() * percentDrain;
        hero.bonusCrit += bonusAmount;
        hero.bonusSpeed += tickRegen;
        return false;
    }
}
