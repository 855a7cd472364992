/*
 * Drives a leap attack for one entity as a two-phase action. onStart places the entity at the
 * start point, plays the jump animation at 60% opacity and a strike sound. onRun then moves it
 * along an eased path to the target; on landing it queues hit messages for each entity in
 * CacheRegistry.alien within range and spawns an effect sprite. The second phase fades the entity
 * out over half a second and destroys it. Callers set startX, startY, targetX, targetY, range,
 * hitTime and duration before the action starts.
 */
package app.battle;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import app.action.ActionBase;
import app.action.IdGenerator;
import app.component.Size;
import app.event.MessageEvent;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import app.battle.state.RenderState;
import com.kusoman.game.core.EventChannels;
import app.director.ServiceLocator;

public class AttackJumpSkill extends ActionBase {
    public static final int STATE_JUMP = IdGenerator.next();

    public long hitTime;
    public float range;
    public float startX;
    public float startY;
    public float targetX;
    public float targetY;
    private float elapsed;
    private int phase;
    public float duration;
   
    /**
     * The entity's Size component, whose width and height fields hold its x and y throughout this
     * action.
     */
    private Size position;

    public AttackJumpSkill() {
        id = STATE_JUMP;
    }

    @Override
    protected void onStart(ecs.Engine engine, SkillContext sc, ecs.Entity e, float dt) {
        RenderState state = CacheRegistry.keyCache.get(e);
        state.playWithSpeed(0, "attack_jump2", false, 1f);
        state.animState.getColor().a = 0.6f;
        // elapsed and phase are reset so a reused instance replays from phase 1, but duration is
        // not reset and still holds whatever was last stored in it.
        elapsed = 0;
        position = EventChannels.sizeMapper.get(e);
        position.width = startX;
        position.height = startY;
        phase = 1;
        ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_swordman_strike.mp3");
    }

    @Override
    public void onRun(ecs.Engine engine, SkillContext sc, ecs.Entity e, float dt) {
        elapsed += dt;
        float progress = elapsed / duration;
        switch (phase) {
            case 1:
                if (progress < 1.0f) {
                    // pow2In squares progress, so the jump starts slow and speeds up: with
                    // duration 0.4 and elapsed 0.2, progress is 0.5 and the entity is a quarter of
                    // the way there.
                    float alpha = Interpolation.pow2In.apply(progress);
                    position.width = startX + (targetX - startX) * alpha;
                    position.height = startY + (targetY - startY) * alpha;
                } else {
                    // The last frame can push progress past 1.0, so the target is set outright
                    // instead of interpolated.
                    position.width = targetX;
                    position.height = targetY;
                    elapsed = 0;
                    // Phase 2 reuses elapsed and duration, so the fade always lasts 0.5 seconds
                    // and the caller's duration is overwritten.
                    duration = 0.5f;
                    phase = 2;
                    app.collections.EntityBag<ecs.Entity> targets = CacheRegistry.alien;
                    EventDispatchSystem es = engine.getSystem(EventDispatchSystem.class);
                    // Squared distances avoid a square root; with range 100, a target exactly 100
                    // units away (dst2 10000) is not hit because the test is strict.
                    float rsqr = range * range;
                    for (int max = targets.size(), idx = 0; idx < max; idx++) {
                        ecs.Entity target = targets.get(idx);
                        Size pos = EventChannels.sizeMapper.get(target);
                        float dst = Vector2.dst2(pos.width, pos.height, targetX, targetY);
                        if (dst < rsqr) {
                            MessageEvent event = MessageEvent.obtain(4);
                            event.setObjects(e, target, hitTime, 1);
                            es.enqueue(event);
                        }
                    }
                    // The effect is placed on the side the entity jumped toward: 49 units left of
                    // the target when moving left, 98 units right otherwise.
                    float xx = targetX < startX ? targetX - 49 : targetX + 98;
                    ActorFactory.createMovingSpriteSimple(engine, xx, targetY - 20, "fx_black_blue", 309, 168, 34, 0.1f, 0.25f, null);
                }
                break;
            case 2:
                if (progress >= 1.0f) {
                    e.destroy();
                } else {
                    // Opacity falls linearly from 0.6, so at progress 0.5 it is 0.3.
                    CacheRegistry.keyCache.get(e).animState.getColor().a = 0.6f * (1.0f - progress);
                }
                break;
        }
    }
}
