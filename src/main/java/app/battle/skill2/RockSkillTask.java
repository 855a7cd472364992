/*
 * A Runnable for the rock skill. It plays a particle at (x, y), then hits every alien whose size
 * falls inside bounds, slowing it and queuing a hit message for each. After the loop it grants the
 * summed resource, plays an explosion sound and posts event 1021 with 0.5. Nothing happens while
 * GameState.battleHeld is set.
 */
package app.battle.skill2;

import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.state.EmptyState;
import app.battle.state.RenderState;
import app.component.Size;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.event.MessageEvent;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.systems.EventDispatchSystem;
import com.badlogic.gdx.math.Rectangle;
import com.kusoman.game.core.EventChannels;

/** 大石头技能的群攻回调。 */
final class RockSkillTask implements Runnable {
    final Engine engine;
    final float x, y;
    final boolean big;
    final Rectangle bounds;
    final float range;
    final int resourceType;
    final long resourcePerObject;

    RockSkillTask(Engine engine, float x, float y, boolean big, Rectangle bounds,
                   float range, int resourceType, long resourcePerObject) {
        this.engine = engine;
        this.x = x;
        this.y = y;
        this.big = big;
        this.bounds = bounds;
        this.range = range;
        this.resourceType = resourceType;
        this.resourcePerObject = resourcePerObject;
    }

    @Override
    public void run() {
        // The effect is skipped whenever GameState.battleHeld is set.
        if (GameState.battleHeld) return;
        // big selects 3 rather than 2 as the particle argument, and the particle entity also gets
        // an EmptyState component.
        ActorFactory.createNamedParticle(engine, x, y, "fx_rock_skill", big ? 3 : 2)
            .add(engine.obtain(EmptyState.class));

        EntityBag<Entity> aliens = CacheRegistry.alien;
        long totalResource = 0;
        EventDispatchSystem eventDispatcher = engine.getSystem(EventDispatchSystem.class);
        for (int i = 0, n = aliens.size(); i < n; ++i) {
            Entity obj = aliens.get(i);
            Size p = EventChannels.sizeMapper.get(obj);
            // The Size component's width and height are the point tested against bounds.
            if (bounds.contains(p.width, p.height)) {
                RenderState aState = CacheRegistry.keyCache.get(obj);
                // The alien's render alpha halved is passed as the last slow argument, after range
                // and 0.
                GameHelper.applySlow(engine, obj, range, 0, aState.alpha / 2f);
                // Each hit becomes a type-4 message queued on the dispatch system, so it is
                // handled when the dispatcher runs rather than inline. Example: three aliens hit
                // with resourcePerObject 50 add up to 150.
                MessageEvent evt = MessageEvent.obtain(4);
                evt.setObjects(null, obj, resourcePerObject, 2);
                totalResource += resourcePerObject;
                eventDispatcher.enqueue(evt);
            }
        }
        // The resource is granted once, in one lump: the per-object amount times the number of
        // aliens hit.
        GameHelper.addResourceByType(resourceType, totalResource);
        ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_explosion.mp3");
        ServiceLocator.get().getInstance(EventBus.class).post(1021, 0.5f);
    }
}
