/*
 * Attaches a numeric countdown to an owner as an Effect. render builds a text label entity;
 * advance keeps the label above the owner, ticks remaining down once per second and, on reaching
 * zero, sends a message worth five times the owner's max health and reports completion. render
 * must run before advance, because advance reads the label's Size.
 */
package app.game.skill;

import app.action.Effect;
import app.action.IdGenerator;
import app.battle.Assets;
import app.battle.CacheRegistry;
import app.director.ServiceLocator;
import app.battle.state.RenderState;
import app.component.Health;
import app.component.Size;
import app.component.TextLabel;
import app.event.MessageEvent;
import app.systems.EventDispatchSystem;
import com.badlogic.gdx.graphics.Color;
import com.kusoman.game.core.EventChannels;
import ecs.Engine;
import ecs.Entity;

public class CountdownAction extends Effect {
    public static final int typeId = IdGenerator.next();

    /**
     * Seconds left; it must start above zero, since the check only fires on the exact step down to
     * 0.
     */
    public int remaining;
    private float elapsed;
    private Entity label;

    public CountdownAction() {
        priority = typeId;
    }

    private void clearLabel() {
        if (label != null) {
            label.destroy();
            label = null;
        }
    }

    @Override
    public void update(Engine engine, Entity owner, float delta) {}

    @Override
    public void apply(Engine engine, Entity owner, Effect other) {}

    @Override
    public void render(Engine engine, Entity owner, float delta) {
        // Each render replaces any earlier label, so repeated calls do not stack labels.
        clearLabel();
        label = engine.createEntity();
        Size size = engine.obtain(Size.class);
        // The label is parked far off-screen until advance moves it over the owner.
        size.width = -10000.0f;
        size.height = -10000.0f;
        label.add(size);

        TextLabel text = engine.obtain(TextLabel.class);
        text.font = ServiceLocator.get().getInstance(Assets.class).getFont();
        text.color.set(Color.WHITE);
        text.lineSpacing = -1.0f;
        text.text = String.valueOf(remaining);
        label.add(text);

        label.finish();
    }

    @Override
    public boolean advance(Engine engine, Entity owner, float delta) {
        elapsed += delta;
        Size parentSize = EventChannels.sizeMapper.get(owner);
        Size labelSize = EventChannels.sizeMapper.get(label);
        RenderState visual = CacheRegistry.keyCache.get(owner);
        // Keep the label floating above the owner
        labelSize.width = parentSize.width;
        // For example, an owner at height 200 with alpha 1 puts the label at 230.6.
        labelSize.height = parentSize.height + visual.alpha * 0.6f + 30.0f;
        if (elapsed >= 1.0f) {
            // Subtracting keeps leftover time; with remaining 3, the count reaches 0 and fires
            // after three seconds.
            elapsed -= 1.0f;
            remaining--;
            EventChannels.textLabelMapper.get(label).text = String.valueOf(remaining);
            if (remaining == 0) {
                Health health = EventChannels.healthMapper.get(owner);
                MessageEvent event = MessageEvent.obtain(4);
                // Uses the same message code 4 as BarrageAction's hits, but with no source; max
                // health 100 gives 500.
                event.setObjects(null, owner, (long)(health.max * 5.0f), 0);
                engine.getSystem(EventDispatchSystem.class).enqueue(event);
                return true;
            }
        }
        return false;
    }

    @Override
    public void reset() {
        super.reset();
        // Destroys the label so that a pooled instance does not keep it.
        clearLabel();
    }
}
