/*
 * Carries the entity from its start position to targetX over duration seconds along a sine arc
 * peaking arcHeight above startY, with hasShield set on its hero state for the whole flight. On
 * landing it snaps to targetX at the starting height, clears the shield, calls execute, dispatches
 * a damage MessageEvent aimed at the entity itself with no source, and posts event 1021 on the
 * EventBus.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.state.PlayerState;
import app.component.Size;
import app.event.MessageEvent;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import ecs.Engine;
import ecs.Entity;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.math.MathUtils;
import com.kusoman.game.core.EventChannels;

/** Moves the entity along an arc to a target x, then applies damage to it and posts an event on landing. */
public class JumpSkill extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public float targetX;
    public long damage;
    public float duration;
    public float arcHeight;

    private float elapsed;
    private float startX, startY;

    public JumpSkill() {
        id = typeId;
    }

    @Override
    protected void onStart(Engine engine, SkillContext ctx, Entity entity, float delta) {
        PlayerState hero = CacheRegistry.heroCache.get(entity);
        Size transformCmp = EventChannels.sizeMapper.get(entity);
        startX = transformCmp.width;
        startY = transformCmp.height;
        elapsed = 0f;
        hero.hasShield = true;
    }

    @Override
    public void onRun(Engine engine, SkillContext ctx, Entity entity, float delta) {
        elapsed += delta;
        float progress = elapsed / duration;
        Size transformCmp = EventChannels.sizeMapper.get(entity);

        if (progress < 1) {
            transformCmp.width = startX + (targetX - startX) * progress;
            // sin(progress·π) is 0 at both ends and 1 midway, so at progress 0.5 the height is
            // startY + arcHeight.
            transformCmp.height = startY + arcHeight * MathUtils.sin(progress * MathUtils.PI);
            return;
        }

        // Snapping removes any overshoot left by the last frame's delta.
        transformCmp.width = targetX;
        transformCmp.height = startY;
        CacheRegistry.heroCache.get(entity).hasShield = false;
        execute(engine, ctx, entity, delta);

        MessageEvent event = MessageEvent.obtain(4);
        event.setObjects(null, entity, damage, 1);
        engine.getSystem(EventDispatchSystem.class).dispatch(event);
        ServiceLocator.get().getInstance(EventBus.class).post(1021, null);
    }
}
