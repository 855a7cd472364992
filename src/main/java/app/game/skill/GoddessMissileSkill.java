/*
 * Runs a timed attack stance: for attackTime seconds the entity attacks once per attackInterval,
 * then switches back to its "move" animation and calls execute. Each attack first advances any
 * SeekerSpell on the entity by one interval. With exactly one live target it launches a missile
 * sprite that follows that target. Otherwise it sets off a blast at the entity returned by
 * GameHelper.findLastTarget and hits every target within blastRadius of that point.
 */
package app.game.skill;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.component.CameraController;
import app.component.Size;
import app.component.StateStack;
import app.action.ActionBase;
import app.action.IdGenerator;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import com.badlogic.gdx.math.MathUtils;
import app.battle.state.RenderState;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.skill2.GameHelper;
import app.event.MessageEvent;
import app.director.ServiceLocator;
import com.kusoman.game.core.EventChannels;

public class GoddessMissileSkill extends ActionBase {

    public static final int typeId = IdGenerator.next();

    public float attackTime;

    public float attackInterval;
    private float attackTimer;

    public float blastRadius;
    public long damage;
    public float scale = 0.5f;

    /**
     * Must be set before the first attack, since its size chooses between the missile and the
     * blast.
     */
    public EntityBag<Entity> targets;

    private float elapsed;

    public GoddessMissileSkill() {
        this.id = typeId;
    }

    @Override
    protected void onStart(Engine engine, SkillContext context, Entity entity, float delta) {
        elapsed = 0;
        attackTimer = 0;
        // Zeroes the entity's Triple component, the one FireBallSpawner uses as velocity, then
        // sets flipX and loops "skill" on track 0.
        EventChannels.tripleMapper.get(entity).zero();
        RenderState render = CacheRegistry.keyCache.get(entity);
        render.flipX = true;
        render.play(0, "skill", true);
    }

    @SuppressWarnings({"unchecked", "SuspiciousNameCombination"})
    @Override
    public void onRun(Engine engine, SkillContext context, Entity entity, float delta) {
        elapsed += delta;
        attackTimer += delta;

        if (attackTimer >= attackInterval) {
            attackTimer -= attackInterval;

            if (!GameState.battleHeld) {
                SeekerSpell sp = (SeekerSpell) GameHelper.getSkillTarget(entity, SeekerSpell.typeId);
                if (sp != null) {
                    sp.advanceElapsed(attackInterval);
                }

                if (targets.size() == 1) {
                    Entity target = targets.get(0);
                    if (target.id != -1) {
                        Size p = EventChannels.sizeMapper.get(entity);

                        // The missile starts at the caster's Size, whose width and height serve as
                        // x and y, and gets a CameraController aimed at the target.
                        Entity missile = ActorFactory.createSimpleSprite(engine, p.width, p.height, "goddess_atk_blue", 109, 131, 34);
                        CameraController cameraController = engine.obtain(CameraController.class);
                        cameraController.target = target;
                        missile.add(cameraController);

                        StateStack ss = engine.obtain(StateStack.class);
                        // The interpolate action gets a random duration of 0.8 to 1.4 s, random
                        // offsets from -200 to 200, and twice the skill damage.
                        ss.push(EntityFactory.obtainInterpolateAction(MathUtils.random(0.8f, 1.4f),
                                (float) MathUtils.random(-200, 200),
                                (float) MathUtils.random(-200, 200),
                                0.0f,
                                6,
                                damage * 2,
                                (Interpolation) null));
                        missile.add(ss);

                        ServiceLocator.get().getInstance(MusicManager.class).playSound("launch_missile_stanley2.mp3");
                    }
                } else {
                    // Reached with zero targets or with two or more; nothing fires if
                    // findLastTarget returns null.
                    Entity last = GameHelper.findLastTarget(targets);
                    if (last != null) {
                        Size pos = EventChannels.sizeMapper.get(last);
                        float px = pos.width;
                        float py = pos.height;
                        Entity greenLight = ActorFactory.createNamedParticle(engine, px, py, "fx_greenlight", 2.0f);
                        CacheRegistry.atlas.link(greenLight, "gp_spell");

                        ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_goddess_chant_bomb.mp3");

                        // Comparing squared distances avoids a square root. With blastRadius 150,
                        // r2 is 22500. A target 90 across and 120 up gives 8100 + 14400 = 22500,
                        // which is not below r2, so it is missed.
                        float r2 = blastRadius * blastRadius;
                        EventDispatchSystem messageSubSystem = engine.getSystem(EventDispatchSystem.class);
                        int n = targets.size();
                        for (int i = 0; i < n; ++i) {
                            Entity e = targets.get(i);
                            pos = EventChannels.sizeMapper.get(e);

                            if (Vector2.dst2(px, py, pos.width, pos.height) < r2) {
                                GameHelper.addCurrency(damage);

                                MessageEvent event = MessageEvent.obtain(4);
                                event.setObjects(entity, e, damage, 2);
                                messageSubSystem.enqueue(event);
                            }
                        }

                    }
                }
            }
        }

        // Checked every frame, including a frame that just attacked; the strict comparison ends
        // the stance only once elapsed passes attackTime.
        if (elapsed > attackTime) {
            RenderState render = CacheRegistry.keyCache.get(entity);
            render.play(0, "move", true);
            execute(engine, context, entity, delta);
        }
    }
}
