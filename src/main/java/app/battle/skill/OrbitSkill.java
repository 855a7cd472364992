/*
 * Base for skills that circle a talent icon sprite around their host and apply a per-tick bonus.
 * render replaces any held sprite with a new one at the host's position, starting at a random
 * phase within period. advance moves the sprite along a sine path, scales it and toggles an
 * EmptyState marker by angle. It then calls applyEffect and returns its result. reset destroys the
 * sprite.
 */
package app.battle.skill;

import ecs.Engine;
import ecs.Entity;
import app.action.Effect;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.state.EmptyState;
import app.component.Size;
import app.component.SpriteConfig;
import app.config.table.TalentTable;
import com.badlogic.gdx.math.MathUtils;
import com.kusoman.game.core.EventChannels;

import com.badlogic.gdx.math.MathUtils;

public abstract class OrbitSkill extends Effect {
    /**
     * Talent data that supplies the sprite name and the parameters subclasses read; it must be set
     * before render.
     */
    public TalentTable.TalentInfo icon;
    protected float radius = 60;
    private float elapsed;
    private Entity effect;
    /**
     * Selects the vertical path in advance: 1 keeps the icon level with the host, 2 moves it with
     * the sine offset, and any other value moves it against the offset.
     */
    private int mode = 1;
    protected float period = 2f;

    private void clearEffect() {
        if (effect != null) {
            effect.destroy();
            effect = null;
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void update(Engine engine, Entity entity, float delta) {
    }

    @Override
    public void apply(Engine engine, Entity entity, Effect target) {

    }

    @Override
    public void render(Engine engine, Entity entity, float delta) {
        clearEffect();
        elapsed = MathUtils.random(period);
        Size position = EventChannels.sizeMapper.get(entity);
        effect = ActorFactory.createSimpleSprite(engine, position.width, position.height, icon.spriteName, 58, 58, 34);
    }

    @Override
    public boolean advance(Engine engine, Entity entity, float delta) {
        elapsed += delta;
        // Example with period 2: elapsed 0.5 gives progress 0.25 and angle 1.5π, so diff is
        // -radius; elapsed 1 gives angle π and diff near 0.
        float progress = elapsed / period;
        float angle = (1 - progress) * MathUtils.PI2;
        // The wrap happens after angle is computed, so this tick still uses progress at or past 1
        // and an angle at or below 0.
        if (progress >= 1)
            elapsed = 0;
        if (effect != null && effect.id != -1) {
            // the marker component is present only on the outer halves of the orbit
            if (angle < MathUtils.PI / 2 || angle > MathUtils.PI / 2 * 3) {
                if (!CacheRegistry.armorCache.has(effect)) {
                    effect.add(engine.obtain(EmptyState.class));
                    effect.refresh();
                }
            } else {
                if (CacheRegistry.armorCache.has(effect)) {
                    effect.removeComponent(EmptyState.class);
                    effect.refresh();
                }
            }
            Size position = EventChannels.sizeMapper.get(entity);
            Size effectPosition = EventChannels.sizeMapper.get(effect);
            SpriteConfig effectSprite = EventChannels.spriteConfigMapper.get(effect);
            float diff = radius * MathUtils.sin(angle);
            // Scale falls from 1 where the sine is zero to 0.6 at full offset; for example, diff
            // of -radius gives percent 1 and then scale 0.6.
            float percent = Math.abs(diff) / radius;
            percent = 1 - 0.4f * percent;
            if (effectSprite != null) {
                effectSprite.scaleY = percent;
                effectSprite.scaleX = percent;
            }
            if (effectPosition != null) {
                switch (mode) {
                    case 1: {
                        effectPosition.width = position.width + diff + 20;
                        effectPosition.height = position.height;
                        break;
                    }
                    case 2: {
                        effectPosition.width = position.width + diff + 20;
                        effectPosition.height = position.height + diff;
                        break;
                    }
                    default: {
                        effectPosition.width = position.width + diff + 20;
                        effectPosition.height = position.height - diff;
                        break;
                    }
                }
            }
        }
        return applyEffect(engine, entity, delta);
    }

    /**
     * It runs on every advance even when no sprite exists, since the call sits outside the sprite
     * check.
     */
    public abstract boolean applyEffect(Engine engine, Entity entity, float delta);

    @Override
    public void reset() {
        super.reset();
        clearEffect();
    }
}
