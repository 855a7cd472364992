/*
 * Lays a wall of flame sprites along y from startX to endX, burns targets standing inside that
 * span, then fades out. onRun is a three-phase state machine that shares elapsed. Phase 1 sweeps a
 * front from startX to endX over 0.4 s and places flames behind it. Phase 2 deals periodic damage
 * for duration seconds. Phase 3 fades the flames over 1 s and destroys the host entity. The flame
 * sprites are kept in flames and destroyed only by reset.
 */
package app.game.skill;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.component.AnimationState;
import app.component.Size;
import app.action.ActionBase;
import app.action.IdGenerator;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import app.battle.state.EmptyState;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.skill2.GameHelper;
import app.event.MessageEvent;
import com.kusoman.game.core.EventChannels;

public class FireWallSkill2 extends ActionBase {

    public static final int typeId = IdGenerator.next();

    public float startX;
    public float endX;
    public float y;
    public float duration;
    public long damage;
    public int level;
    public float tickInterval;
    public int variant;
    public String effectName = "fire3";

    /**
     * Entities checked on each damage tick; this must be set before phase 2 runs.
     */
    public EntityBag<Entity> targets;

    private float elapsed;
    private float tickTimer;
    private int phase;
    private float flameX;
    private float nextFlameX;
    /**
     * Flame sprites created in phase 1; phase 3 fades them, and reset destroys and clears them.
     */
    private Array<Entity> flames;

    public FireWallSkill2() {
        this.id = typeId;
        flames = new Array<>();
    }

    private void destroyFlames() {
        for (int i = 0, n = flames.size; i < n; ++i) {
            Entity e = flames.get(i);
            e.destroy();
        }
        flames.clear();
    }

    @SuppressWarnings({"unchecked", "SuspiciousNameCombination"})
    @Override
    protected void onStart(Engine engine, SkillContext context, Entity entity, float delta) {
        phase = 1;
        elapsed = 0;
        flameX = startX;
        tickTimer = 0;
        nextFlameX = 0;
        // The effect name is chosen here, so the field's initial "fire3" is overridden on every
        // start: variant 0 gives "fire2", any other value "fire3".
        effectName = variant == 0 ? "fire2" : "fire3";
    }

    @SuppressWarnings({"unchecked", "SuspiciousNameCombination"})
    @Override
    public void onRun(Engine engine, SkillContext context, Entity entity, float delta) {
        elapsed += delta;

        switch (phase) {
            case 1:
                // The front eases out with pow3Out over 0.4 s, so it covers most of the span early
                // in the sweep.
                float dt = elapsed / 0.4f;
                float t = Interpolation.pow3Out.apply(dt);
                flameX = startX + (endX - startX) * t;
                if (dt < 1) {
                    float width = 55;
                    float nextWidth = 27.5f;
                    // A nextFlameX of 0 means no flame has been placed yet this run; onStart
                    // resets it to 0.
                    if (nextFlameX == 0) {
                        Entity flame = ActorFactory.createSimpleSprite(engine, startX, y, effectName, -1, -1, 17);
                        AnimationState numerator = engine.obtain(AnimationState.class);
                        // A random start time in [0, 1) keeps neighbouring flames from animating
                        // in step.
                        numerator.stateTime = MathUtils.random();
                        flame.add(engine.obtain(EmptyState.class));
                        flame.add(numerator);
                        flames.add(flame);

                        nextFlameX = startX + nextWidth;
                    }
                    // Flames go every 27.5 units, but only while the next slot is more than 55
                    // behind the moving front.
                    while (flameX - nextFlameX > width) {
                        Entity flame = ActorFactory.createSimpleSprite(engine, nextFlameX, y, effectName, -1, -1, 17);
                        AnimationState numerator = engine.obtain(AnimationState.class);
                        numerator.stateTime = MathUtils.random();
                        flame.add(engine.obtain(EmptyState.class));
                        flame.add(numerator);
                        flames.add(flame);

                        nextFlameX += nextWidth;
                    }
                } else {
                    flameX = endX;
                    float width = 55;
                    float nextWidth = 27.5f;

                    // After the sweep the front is pinned to endX and the rest of the gap is
                    // filled. With startX 100 and endX 300, flames end at 100, 127.5 … 237.5; the
                    // loop stops at 265 because 300 - 265 is not over 55, leaving six flames.
                    while (flameX - nextFlameX > width) {
                        Entity flame = ActorFactory.createSimpleSprite(engine, nextFlameX, y, effectName, -1, -1, 17);
                        AnimationState numerator = engine.obtain(AnimationState.class);
                        numerator.stateTime = MathUtils.random();
                        flame.add(engine.obtain(EmptyState.class));
                        flame.add(numerator);
                        flames.add(flame);

                        nextFlameX += nextWidth;
                    }
                    phase = 2;
                    // elapsed restarts so phase 2 measures duration from the end of the sweep.
                    elapsed = 0;
                }
            break;
            case 2:
                if (elapsed / duration < 1) {
                    tickTimer += delta;
                    // The first tick comes 0.5 s into phase 2. Subtracting keeps the remainder,
                    // and at most one tick runs per frame.
                    if (tickTimer >= 0.5f) {
                        tickTimer -= 0.5f;

                        // The burning sound is skipped on ticks with less than 1 s of burn left.
                        if (elapsed + 1.0f < duration) {
                            GameHelper.playSfx("sfx_fire_burning.mp3");
                        }

                        EventDispatchSystem messageSubSystem = engine.getSystem(EventDispatchSystem.class);
                        int n = targets.size();
                        for (int i = 0; i < n; ++i) {
                            Entity e = targets.get(i);
                            Size pos = EventChannels.sizeMapper.get(e);

                            // Size.width serves as the target's x, and the range check includes
                            // both startX and endX.
                            float x = pos.width;
                            if (x >= startX && x <= endX) {
                                if (targets != CacheRegistry.defender) {
                                    GameHelper.applyToTargetsOfType(1, damage);
                                }

                                long dmg = damage;
                                MessageEvent event = MessageEvent.obtain(4);
                                // The event names no source entity; it carries the target, damage
                                // and 1.
                                event.setObjects(null, e, damage, 1);
                                messageSubSystem.enqueue(event);
                            }
                        }
                    }
                } else {
                    elapsed = 0; // reset elapsed to run next phase
                    phase = 3;
                }
                break;
            case 3:
                // dt and t reuse the variables declared in case 1, since all cases share the
                // switch block's scope.
                dt = elapsed / 1.0f;
                t = Interpolation.pow2Out.apply(dt);
                if (dt < 1) {
                    // Flames with id -1 are skipped. Alpha falls from 1 to 0 along pow2Out.
                    for(int i = 0, n = flames.size; i < n; ++i) {
                        Entity e = flames.get(i);
                        if (e.id != -1) {
                            EventChannels.spriteConfigMapper.get(e).alpha = 1 - t;
                        }
                    }
                } else {
                    // Only the host entity is destroyed here; the flames remain until reset.
                    entity.destroy();
                }
                break;
        }
    }

    @Override
    public void reset() {
        super.reset();
        // super.reset runs first, then every flame is destroyed and the list emptied, so the next
        // start begins with no flames.
        destroyFlames();
    }
}
