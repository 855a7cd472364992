/*
 * Drives a wave entity from startX to endX with pow4In easing, then swaps the two so it travels
 * back, and destroys it after the return leg. On each leg every target in targets whose x has been
 * crossed by the wave position plus or minus reach gets an ice particle, a currency gain of damage
 * and a queued damage MessageEvent. hitTargets records who was hit on the current leg and is
 * cleared when the leg switches, so a target can be hit once on each leg. onStart scales the root
 * bone, plays the move animation and sets phase to 1.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.skill2.GameHelper;
import app.battle.state.RenderState;
import app.component.Size;
import app.event.MessageEvent;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Array;
import com.kusoman.game.core.EventChannels;

/** Horizontal ice wave that travels forward, reverses direction, and damages passing targets. */
public class IceWaveSkill extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public long damage;
    public float startX, endX, reach, duration;
    public EntityBag<Entity> targets;

    private float elapsed;
    /**
     * 1 for the outgoing leg, 2 for the return; any other value makes onRun do nothing.
     */
    private int phase;
    private Array<Entity> hitTargets = new Array<Entity>();

    public IceWaveSkill() {
        id = typeId;
    }

    @Override
    protected void onStart(Engine engine, SkillContext ctx, Entity entity, float delta) {
        hitTargets.clear();
        elapsed = 0f;
        phase = 1;
        RenderState sprite = CacheRegistry.keyCache.get(entity);
        sprite.animState.getRootBone().setScale(2);
        sprite.play(0, "move", false);
    }

    @Override
    public void onRun(Engine engine, SkillContext ctx, Entity entity, float delta) {
        elapsed += delta;
        float progress = elapsed / duration;
        Size position = EventChannels.sizeMapper.get(entity);

        switch (phase) {
        case 1: {
            if (progress < 1) {
                // pow4In keeps the wave slow early: at progress 0.5 it has covered only 0.0625 of
                // the distance.
                float alpha = Interpolation.pow4In.apply(progress);
                position.width = startX + (endX - startX) * alpha;
                // A target counts as crossed once the position plus reach exceeds its x, so hits
                // land ahead of the wave itself.
                float leadingEdge = position.width + reach;
                int size = targets.size();
                for (int i = 0; i < size; i++) {
                    Entity target = targets.get(i);
                    // contains with identity comparison, so each target entity is hit at most once
                    // per leg.
                    if (!hitTargets.contains(target, true)) {
                        Size transformCmp = EventChannels.sizeMapper.get(target);
                        if (leadingEdge > transformCmp.width) {
                            ActorFactory.createNamedParticle(engine, transformCmp.width, transformCmp.height, "ice_explosion");
                            GameHelper.addCurrency(damage);
                            MessageEvent event = MessageEvent.obtain(4);
                            event.setObjects(entity, target, damage, 2);
                            engine.getSystem(EventDispatchSystem.class).enqueue(event);
                            hitTargets.add(target);
                        }
                    }
                }
                return;
            }
            position.width = endX;
            // Swapping makes the return leg run from the old endX back to the old startX; these
            // public fields stay swapped after the skill ends.
            endX = startX;
            startX = position.width;
            phase = 2;
            // Restarting elapsed gives the return leg its own full duration, beginning on the next
            // frame.
            elapsed = 0;
            hitTargets.clear();
            CacheRegistry.keyCache.get(entity).flipX = true;
            break;
        }
        case 2: {
            if (progress < 1) {
                float alpha = Interpolation.pow4In.apply(progress);
                position.width = startX + (endX - startX) * alpha;
                // Mirrors the outgoing test: a target is crossed once the position minus reach
                // drops below its x.
                float trailingEdge = position.width - reach;
                int size = targets.size();
                for (int i = 0; i < size; i++) {
                    Entity target = targets.get(i);
                    if (!hitTargets.contains(target, true)) {
                        Size transformCmp = EventChannels.sizeMapper.get(target);
                        if (trailingEdge < transformCmp.width) {
                            ActorFactory.createNamedParticle(engine, transformCmp.width, transformCmp.height, "ice_explosion");
                            GameHelper.addCurrency(damage);
                            MessageEvent event = MessageEvent.obtain(4);
                            event.setObjects(entity, target, damage, 2);
                            engine.getSystem(EventDispatchSystem.class).enqueue(event);
                            hitTargets.add(target);
                        }
                    }
                }
                return;
            }
            entity.destroy();
            break;
        }
        default:
            break;
        }
    }
}
