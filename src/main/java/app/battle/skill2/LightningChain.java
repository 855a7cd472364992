/*
 * Picks the next target for a chained lightning strike and applies the hit to it. chainLightning
 * scans data.pool for the living entity nearest to the last strike point, which is kept in
 * data.speed and data.duration. It prefers entities that do not yet carry a FlashEffect action.
 * hitLightning then flashes the target, plays a sound and particle, queues a message event, adds
 * currency and spawns a ribbon from the old point to the new one. Because the point is written
 * back into data, each call starts where the previous strike ended.
 */
package app.battle.skill2;

import app.action.Effect;
import app.battle.ActorFactory;
import app.battle.Assets;
import app.battle.MusicManager;
import app.battle.skill.EffectFactory;
import app.battle.skill.FlashEffect;
import app.battle.state.TargetHolder;
import app.component.EntityData;
import app.component.Size;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.event.MessageEvent;
import app.director.ServiceLocator;
import app.systems.EventDispatchSystem;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.kusoman.game.core.EventChannels;

public class LightningChain
{
    /**
     * Does nothing when the pool has no living entity. Distances are compared squared, which keeps
     * the order: from (0,0), a target at (3,4) scores 25 and beats one at (6,0), which scores 36.
     */
    public static void chainLightning(Engine engine, EntityData data) {
        Entity target;
        float closestDst = Float.MAX_VALUE;

        Size position;
        float finalTraceX = data.speed;
        float finalTraceY =  data.duration;

        float targetDist;
        target = null;

        EntityBag<Entity> pool = data.pool;

        final int size = pool.size();
        for (int i = 0; i < size; i++) {
            Entity target2 = pool.get(i);

            // Dead entities are skipped in both passes, so a dead entity is never chosen.
            if (!EventChannels.healthMapper.get(target2).isAlive()) continue;

            // Skipping entities that already carry the flash action spreads the chain over fresh
            // targets before any target is hit again.
            if (GameHelper.hasAction(target2, FlashEffect.typeId)) continue;

            position = EventChannels.sizeMapper.get(target2);

            targetDist = Vector2.dst2(finalTraceX, finalTraceY, position.width, position.height);
            if (targetDist < closestDst) {
                closestDst = targetDist;
                target = target2;
            }
        }

        // The first pass found nothing, so closestDst is still Float.MAX_VALUE and this pass
        // starts comparing from scratch.
        if (target == null) {
            // every living target is already marked: pick the closest living one anyway
            final int size2 = pool.size();
            for (int i = 0; i < size2; i++) {
                Entity target2 = pool.get(i);

                if (!EventChannels.healthMapper.get(target2).isAlive()) continue;

                position = EventChannels.sizeMapper.get(target2);

                targetDist = Vector2.dst2(finalTraceX, finalTraceY, position.width, position.height);
                if (targetDist < closestDst) {
                    closestDst = targetDist;
                    target = target2;
                }
            }
        }

        if (target != null) {
            Size boundComp = EventChannels.sizeMapper.get(target);
            // hitLightning reads the old point as the ribbon start before it overwrites it, so
            // this call has to come before the point is stored below.
            hitLightning(engine, data, target);
            // Set last lightning coordinates
            data.speed = boundComp.width;
            data.duration = boundComp.height;
        }
    }

    /**
     * Captures the previous strike point first. The ribbon then spans from there to the target,
     * and only afterwards is data moved to the target position.
     */
    private static void hitLightning(Engine engine, EntityData data, Entity target) {
        RibbonRenderer.RibbonBuilder entry = new RibbonRenderer.RibbonBuilder();
        Size targetBound = EventChannels.sizeMapper.get(target);

        float originX = data.speed;
        float originY = data.duration;
        float x2 = targetBound.width;
        float y2 = targetBound.height;


        if (data.count == 1) {
            data.speed = x2;
            data.duration = y2;
        }

        // The flash action added here is what the selection pass in chainLightning checks with
        // hasAction.
        Effect bonus = EffectFactory.createFlashEffect(1);
        GameHelper.applyAction(engine, target, bonus);

        MusicManager manager = ServiceLocator.get().getInstance(MusicManager.class);
        manager.playSound("hit_lightning.mp3");


        Entity tint = ActorFactory.createNamedParticle(engine, x2, y2, "hit_ell2");

        // The event carries the owner, the target, data.startTime and 1. It is queued on
        // EventDispatchSystem, so it is handled later rather than inside this call.
        MessageEvent event = MessageEvent.obtain(4);
        event.setObjects(data.owner, target, data.startTime, 1);
        engine.getSystem(EventDispatchSystem.class).enqueue(event);

        // data.startTime is used both as an event value and as the currency amount.
        GameHelper.addCurrency(data.startTime);


        data.speed = x2;
        data.duration = y2;


        // originX and originY were read before data was updated, so the start and end points
        // differ unless the target sits on the old point.
        entry.setStart(originX, originY);
        entry.setEnd(x2, y2);

        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        entry.setTexture(assets.get("textures/light_test.png", Texture.class));

        // The ribbon lasts 0.1 and repeats every 0.11, both in whatever time unit the ribbon
        // renderer uses.
        entry.setDuration(0.1f);
        entry.setWidth(0.5f);
        entry.setRepeatInterval(0.11f);

        // The builder is handed over through a TargetHolder component on a new entity; finish() is
        // called only after the component has been added.
        Entity entity = engine.createEntity();
        TargetHolder bullet = engine.obtain(TargetHolder.class);
        bullet.entry = entry;
        entity.add(bullet);
        entity.finish();
    }


}
