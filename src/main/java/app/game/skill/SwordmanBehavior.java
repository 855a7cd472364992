/*
 * Drives a swordsman hero each frame. onRun stores the hero's current target in
 * PlayerState.effects. It then gives four behaviours a turn in fixed order (elder detection,
 * chasing, auto-aim, skill queue) until one reports it handled the frame. Then, unless paused, it
 * walks the hero and sets the move or idle animation. onStart must run first: it caches the hero's
 * components and rebuilds and binds the behaviour list. The public skill methods all delegate to
 * the skill queue behaviour.
 */
package app.game.skill;

import com.badlogic.gdx.utils.Array;
import ecs.Engine;
import ecs.Entity;
import com.esotericsoftware.spine.AnimationState;
import app.action.ActionBase;
import app.action.IdGenerator;
import app.component.Size;
import app.systems.SkillContext;
import app.skill.ai.Behavior;
import app.skill.ai.AutoAimSkill;
import app.skill.ai.ChaseTargetSkill;
import app.skill.ai.FightElderBehavior;
import app.skill.ai.SkillBehavior;
import app.battle.state.PlayerState;
import app.battle.state.RenderState;
import app.battle.CacheRegistry;
import app.config.table.ArtifactTable.ArtifactInfo;
import app.battle.skill2.GameHelper;
import app.battle.skill2.SkillAttacks;
import app.battle2.BattleState;
import game.track.TrackState;
import app.director.ServiceLocator;
import com.kusoman.game.core.EventChannels;

public class SwordmanBehavior extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public float moveLimit;
    public ArtifactInfo settings;
    /**
     * position, owner3 and animator are cached in onStart; calling updateMovement before that
     * finds them null.
     */
    private Size position;
    private PlayerState owner3;
    private RenderState animator;
    private boolean paused;
    private boolean stopped;

    /**
     * The behaviour objects are created once and re-added on each setup; their order in this list
     * is the order onRun tries them.
     */
    private Array<Behavior> behaviours;
    private ChaseTargetSkill moveBehavior;
    private AutoAimSkill idleBehavior;
    private SkillBehavior skillQueue;
    private FightElderBehavior detectBehavior;

    public SwordmanBehavior() {
        this.id = typeId;
        behaviours = new Array<>();

        moveBehavior = new ChaseTargetSkill();
        idleBehavior = new AutoAimSkill();
        skillQueue = new SkillBehavior();
        detectBehavior = new FightElderBehavior();
    }

    private void disposeBehaviours() {
        if (behaviours != null) {
            for (int i = 0; i < behaviours.size; ++i) {
                Behavior behavior = behaviours.get(i);
                behavior.dispose();
            }
            behaviours.clear();
        }
    }

    private void setupBehaviours() {
        // Clearing first keeps repeated starts from adding the same behaviours twice.
        disposeBehaviours();

        TrackState trackState = ServiceLocator.get().getInstance(TrackState.class);
        BattleState battleState = ServiceLocator.get().getInstance(BattleState.class);

        // Chasing runs only when track flag 32 is set and frontSlot is 4; elder detection runs
        // only with flag 64 and frontSlot 5.
        moveBehavior.setPaused(!trackState.hasFlag(32) || battleState.frontSlot != 4);
        detectBehavior.setPaused(!trackState.hasFlag(64) || battleState.frontSlot != 5);

        System.out.println("swordmanDetectElder.isDisabled=" + detectBehavior.isPaused());

        behaviours.add(detectBehavior);
        behaviours.add(moveBehavior);
        behaviours.add(idleBehavior);
        behaviours.add(skillQueue);
    }

    public void updateMovement(Engine engine, Entity entity) {
        // Reads the target onRun stored just before; null or an id of -1 counts as no target.
        Entity target = owner3.effects;

        TrackState trackState = ServiceLocator.get().getInstance(TrackState.class);
        String moveAnim = trackState.lockedSlot > 0 ? "run" : "move";

        float prevX = position.width;
        if (target == null || target.id == -1) {
            // With no target the hero walks toward larger x at max(0, speed + bonusSpeed +
            // lockedSlot) per second and never passes moveLimit. For example, speed 100, bonus 20,
            // lockedSlot 0 and a 0.016 s frame move it 1.92 units.
            position.width = Math.min(moveLimit, position.width + Math.max(0, owner3.speed + owner3.bonusSpeed + trackState.lockedSlot) * engine.deltaTime);

            if (animator.flipX) {
                // SkillAttacks.applyStun is called with false while flipX is set, just as the
                // target branch calls it whenever flipX and the target's side disagree.
                SkillAttacks.applyStun(entity, false);
            }
        } else {
            Size targetPosition = EventChannels.sizeMapper.get(target);
            RenderState targetRender = CacheRegistry.keyCache.get(target);
            boolean targetOnLeft = targetPosition.width < position.width;

            if (animator.flipX != targetOnLeft) {
                SkillAttacks.applyStun(entity, targetOnLeft);
            }

            // RenderState.scale is used as a width: the hero stops once the gap is under half of
            // both scales combined, so scales 100 and 80 stop it within 90. The Math.min against
            // moveLimit also wraps steps to the left.
            float distance = Math.abs(position.width - targetPosition.width);
            if (targetOnLeft) {
                if (distance >= targetRender.scale / 2 + animator.scale / 2) {
                    position.width = Math.min(moveLimit, position.width - Math.max(0, owner3.speed + owner3.bonusSpeed + trackState.lockedSlot) * engine.deltaTime);
                }
            } else {
                if (distance >= targetRender.scale / 2 + animator.scale / 2) {
                    position.width = Math.min(moveLimit, position.width + Math.max(0, owner3.speed + owner3.bonusSpeed + trackState.lockedSlot) * engine.deltaTime);
                }
            }
        }
        AnimationState.TrackEntry track = animator.getSlot(0);

        // The animation follows whether x changed this frame. A track restarts only when its
        // toString name differs, so a running loop is not reset each frame. The walk plays at
        // speed 2 and uses "run" when lockedSlot is above 0.
        if (prevX != position.width) {
            if (track == null || !track.toString().equals(moveAnim)) {
                animator.playWithSpeed(0, moveAnim, true, 2.0f);
            }
        } else {
            if (track == null || !track.toString().equals("idle")) {
                animator.play(0, "idle", true);
            }
        }
    }

    public void setStopped(boolean stop) {
        this.stopped = stop;
    }

    public boolean isSkillReady(int skillType) {
        return skillQueue.isReady(skillType);
    }

    public void startSkill(int skillType) {
        skillQueue.useSkillById(skillType);
    }

    public void setPaused(boolean isPaused) {
        this.paused = isPaused;
    }

    public int getSkillCount() {
        return skillQueue.count();
    }

    @Override
    protected void onStart(Engine engine, SkillContext context, Entity entity, float delta) {
        stopped = false;
        paused = false;
        owner3 = CacheRegistry.heroCache.get(entity);
        position = EventChannels.sizeMapper.get(entity);
        animator = CacheRegistry.keyCache.get(entity);
        setupBehaviours();

        for (int i = 0; i < behaviours.size; ++i) {
            Behavior behaviour = behaviours.get(i);
            behaviour.bind(entity);
        }
    }

    /**
     * cancelSkills and stopSkills both just clear the skill queue.
     */
    public void cancelSkills() {
        skillQueue.clear();
    }

    public void stopSkills() {
        skillQueue.clear();
    }

    @Override
    public void onRun(Engine engine, SkillContext context, Entity entity, float delta) {
        // stopped or a frozen hero skips both behaviours and movement, while paused skips only
        // movement.
        if (stopped || owner3.frozen) return;

        owner3.effects = GameHelper.findTarget(entity);

        // the first behaviour that handles the update stops the chain
        for (int i = 0; i < behaviours.size; ++i) {
            Behavior behaviour = behaviours.get(i);
            if (behaviour.update(engine, delta)) {
                break;
            }
        }

        if (!paused) {
            updateMovement(engine, entity);
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Behaviours are disposed on reset, and onStart builds them again.
        disposeBehaviours();
    }
}
