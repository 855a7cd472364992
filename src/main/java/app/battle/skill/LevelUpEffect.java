/*
 * Shows a level-up sprite that follows an entity for a timed span. apply and render each create an
 * "fx_levelup" sprite at the entity's Size width and height and attach a Capacity with limit 2.
 * apply first destroys any sprite already held, while render zeroes duration. Each advance keeps
 * the sprite on the host; once duration exceeds time it destroys the sprite and returns true.
 * reset also destroys it.
 */
package app.battle.skill;

import ecs.Engine;
import ecs.Entity;
import app.action.Effect;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.component.Capacity;
import app.component.Size;
import com.kusoman.game.core.EventChannels;

public class LevelUpEffect extends Effect {
    public static final int typeId = IdGenerator.next();
    private Entity effect;

    public LevelUpEffect() {
        priority = typeId;
    }

    /**
     * The field is nulled after destroy, so a second call finds nothing and does nothing.
     */
    private void clearEffect() {
        if (effect != null) {
            effect.destroy();
            effect = null;
        }
    }

    @Override
    public void update(Engine engine, Entity entity, float delta) {

    }

    @Override
    public void apply(Engine engine, Entity entity, Effect target) {
        clearEffect();
        Size position = EventChannels.sizeMapper.get(entity);
        effect = ActorFactory.createSimpleSprite(engine, position.width, position.height, "fx_levelup", 73, 136, 34);
        Capacity component = engine.obtain(Capacity.class);
        component.limit = 2f;
        effect.add(component);

    }

    @Override
    public void render(Engine engine, Entity entity, float delta) {
        duration = 0;
        Size position = EventChannels.sizeMapper.get(entity);
        effect = ActorFactory.createSimpleSprite(engine, position.width, position.height, "fx_levelup", 73, 136, 34);
        Capacity component = engine.obtain(Capacity.class);
        component.limit = 2f;
        effect.add(component);
    }

    @Override
    public boolean advance(Engine engine, Entity entity, float delta) {
        duration += delta;
        // Copying the host's width and height onto the sprite's Size on every tick makes the
        // sprite track the host as it moves.
        if (effect != null && effect.id != -1) {
            Size position = EventChannels.sizeMapper.get(entity);
            Size effectPosition = EventChannels.sizeMapper.get(effect);
            effectPosition.width = position.width;
            effectPosition.height = position.height;
        }
        if (duration > time) {
            clearEffect();
            return true;
        }
        return false;
    }

    @Override
    public void reset() {
        super.reset();
        clearEffect();
    }
}
