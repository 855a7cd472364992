/*
 * Timed buff that keeps the shared HeroStateResolver's critTotal at no less than 3 while active.
 * render zeroes duration and attaches a 70 by 70 "buff_mulattack" icon to the host's component
 * list. Each advance raises critTotal to at least 3 and returns true once duration strictly
 * exceeds time. update detaches and destroys the icon and sets critTotal to 0.
 */
package app.battle.skill;

import ecs.Engine;
import ecs.Entity;
import app.action.Effect;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle2.HeroStateResolver;
import app.director.ServiceLocator;
import com.kusoman.game.core.EventChannels;

public class MultiAttackBuff extends Effect {
    public static final int typeId = IdGenerator.next();
    private Entity effect;

    public MultiAttackBuff() {
        priority = typeId;
    }

    @Override
    public void update(Engine engine, Entity entity, float delta) {
        EventChannels.componentListMapper.get(entity).remove(effect);
        effect.destroy();
        ServiceLocator.get().getInstance(HeroStateResolver.class).critTotal = 0;
    }

    @Override
    public void apply(Engine engine, Entity entity, Effect target) {
        duration = 0;
    }

    @Override
    public void render(Engine engine, Entity entity, float delta) {
        duration = 0;
        effect = ActorFactory.createSimpleSprite(engine, -1000, -1000, "buff_mulattack", 70, 70, 34);
        EventChannels.componentListMapper.get(entity).add(effect);
    }

    @Override
    public boolean advance(Engine engine, Entity entity, float delta) {
        duration += delta;
        HeroStateResolver info = ServiceLocator.get().getInstance(HeroStateResolver.class);
        // Math.max keeps a larger existing count: 5 stays 5, while 0 or 2 becomes 3.
        info.critTotal = Math.max(3, info.critTotal);
        return duration > time;
    }

    @Override
    public void reset() {
        super.reset();
    }
}
