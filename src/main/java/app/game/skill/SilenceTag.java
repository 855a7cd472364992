/*
 * onStart zeroes the clock and plays the looping skill animation. Once CAST_TIME has passed, onRun
 * spawns every bolt in a single frame and calls execute. Each bolt is a plain sprite placed at the
 * caster's position. It gets a CameraController aimed at its defender and a StateStack holding an
 * InterpolateAction, which flies the bolt along a curve and sends HIT_EVENT with the damage on
 * arrival.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.skill2.GameHelper;
import app.component.CameraController;
import app.component.Size;
import app.component.StateStack;
import app.systems.SkillContext;
import ecs.Engine;
import ecs.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.kusoman.game.core.EventChannels;

/**
 * Spawn attack: the caster casts for a moment, then sends count bolts, each at a random defender,
 * each dealing damage where it lands. While it is on the stack the caster casts no second one;
 * a charge or swing of the caster cancels it.
 */
public class SilenceTag extends ActionBase {
    public static final int typeId = IdGenerator.next();
    /** Seconds from the start of the cast to the bolts. */
    static final float CAST_TIME = 0.5f;
    /** Id of the pair event that a landing bolt sends: a hit on its target. */
    static final int HIT_EVENT = 10;

    public int count;
    public long damage;

    private float elapsed;

    public SilenceTag() {
        id = typeId;
    }

    @Override
    protected void onStart(Engine engine, SkillContext ctx, Entity self, float dt) {
        elapsed = 0f;
        GameHelper.playAnimLoop(self, "skill", false, true, 1.0f);
    }

    @Override
    public void onRun(Engine engine, SkillContext ctx, Entity self, float dt) {
        elapsed += dt;
        if (elapsed < CAST_TIME) {
            return;
        }
        Size from = EventChannels.sizeMapper.get(self);
        // Targets are picked independently, so one defender can be chosen more than once.
        for (int i = 0; i < count; i++) {
            Entity target = GameHelper.pickRandom(CacheRegistry.defender);
            // The first pick that is not alive stops the loop, so fewer than count bolts may fly,
            // and none when no defender is alive.
            if (!GameHelper.isAlive(target)) {
                break;
            }
            Entity bolt = ActorFactory.createSimpleSprite(engine, from.width, from.height, "sprite_ball_purple", 90, 90, 34);
            CameraController aim = engine.obtain(CameraController.class);
            // InterpolateAction reads its destination from this component every frame, so the bolt
            // follows the defender if it moves.
            aim.target = target;
            bolt.add(aim);
            StateStack stack = engine.obtain(StateStack.class);
            // Each bolt draws fresh random values here, so bolts from one cast do not share a
            // path. The int form of MathUtils.random includes both bounds.
            stack.push(EntityFactory.obtainInterpolateAction(MathUtils.random(0.5f, 0.9f),
                    MathUtils.random(-100, 100), MathUtils.random(100, 250), 0f, HIT_EVENT, damage, null));
            bolt.add(stack);
            CacheRegistry.atlas.link(bolt, "gp_spell");
        }
        execute(engine, ctx, self, dt);
    }
}
