/*
 * Moves a unit one frame at a time toward `limit` unless it is blocked. Units of spriteId 1 and 3
 * move right and stop at the side target of their level. Units of 2, 4 and 7–13 move left, stop at
 * their `effects` target, and hold behind a same-level "tg_swordman". Any other spriteId does
 * nothing. After moving, onRun keeps the animation in step: idle once the unit was already at
 * `limit`, and the state's move animation while it is changing position. A track is only restarted
 * when it is not already playing that animation.
 */
package app.game.skill;

import com.esotericsoftware.spine.AnimationState.TrackEntry;
import app.action.ActionBase;
import app.action.IdGenerator;
import app.component.Size;
import app.battle.CacheRegistry;
import app.battle.skill2.GameHelper;
import app.battle.state.PlayerState;
import app.battle.state.RenderState;
import app.systems.SkillContext;
import app.util.UiUtils;
import com.kusoman.game.core.EventChannels;
import ecs.Engine;
import ecs.Entity;

/**
 * MeleeMoveAction.java - Moves the unit toward {@code limit} each frame unless blocked,
 * stopping when it touches the entity ahead, and switches between idle and move animations.
 */
public class MeleeMoveAction extends ActionBase {
    public static final int typeId = IdGenerator.next();

    /**
     * Set from outside through setBlocked; while true, onRun neither moves nor changes animations.
     * reset clears it.
     */
    private boolean blocked;
    /**
     * End position in Size.width units: a maximum for units moving right, a minimum for units
     * moving left.
     */
    public float limit;

    public MeleeMoveAction() { this.id = typeId; }

    /**
     * Moves right by speed times engine.deltaTime, never past limit. A target with id -1 is
     * treated as absent.
     */
    private void pullBack(Engine engine, PlayerState ps, Entity self, Entity target) {
        Size sz = EventChannels.sizeMapper.get(self);
        if (target != null && target.id != -1) {
            Size tSz = EventChannels.sizeMapper.get(target);
            RenderState tRs = CacheRegistry.keyCache.get(target);
            RenderState rs = CacheRegistry.keyCache.get(self);
            // Overlap test uses each RenderState scale as a body width. At positions 100 and 130
            // with scales 40 and 40, the gap of 30 is under 40, so the unit stays.
            if (Math.abs(sz.width - tSz.width) < tRs.scale / 2f + rs.scale / 2f) return;
        }
        // Negative combined speed is clamped to 0, so the unit never moves left here.
        sz.width = Math.min(limit, sz.width + Math.max(0, ps.animSpeed + ps.bonusSpeed) * engine.deltaTime);
    }

    public void setBlocked(boolean blocked) { this.blocked = blocked; }

    private void pushBack(Engine engine, PlayerState ps, Entity self, Entity target) {
        Size sz = EventChannels.sizeMapper.get(self);
        float speed = Math.max(0, ps.animSpeed + ps.bonusSpeed);

        if (target != null && target.id != -1) {
            Size tSz = EventChannels.sizeMapper.get(target);
            RenderState tRs = CacheRegistry.keyCache.get(target);
            RenderState rs = CacheRegistry.keyCache.get(self);
            // Same touching rule as pullBack: no step while overlapping the target.
            if (Math.abs(sz.width - tSz.width) < tRs.scale / 2f + rs.scale / 2f) return;
            Entity denfed = CacheRegistry.audioBank.get("tg_swordman");
            // Stays true unless the swordman check below finds this unit overlapping and standing
            // to its right.
            boolean markingCheck = true;
            // Do not pass a swordman on the same line that overlaps and stands behind this unit
            if (denfed != null && denfed.id != -1 && denfed != target) {
                PlayerState dps = CacheRegistry.heroCache.get(denfed);
                if (dps.level == ps.level) {
                    RenderState dfRs = CacheRegistry.keyCache.get(denfed);
                    Size dfSz = EventChannels.sizeMapper.get(denfed);
                    // Both intervals are built as centre ± scale / 2. A swordman at 200 with scale
                    // 60 covers 170–230.
                    float vA = dfSz.width - dfRs.scale / 2f, vB = vA + dfRs.scale;
                    float cA = sz.width - rs.scale / 2f, cB = cA + rs.scale;
                    if (UiUtils.overlaps(vA, vB, cA, cB) && sz.width > dfSz.width) markingCheck = false;
                }
            }
            // The swordman check only runs when a live target is present; without one the unit
            // moves freely.
            if (!markingCheck) return;
        }
        // Moves left, never below limit.
        sz.width = Math.max(limit, sz.width - speed * engine.deltaTime);
    }

    @Override protected void onStart(Engine engine, SkillContext ctx, Entity self, float dt) { }

    @Override public void onRun(Engine engine, SkillContext ctx, Entity self, float dt) {
        PlayerState ps = CacheRegistry.heroCache.get(self);
        // The hero state is fetched before the blocked check.
        if (blocked) return;

        Size sz = EventChannels.sizeMapper.get(self);
        // oldX is the position before this frame's step. It decides both the idle check, which
        // compares it with limit, and the walk check, which compares it with the new position.
        float oldX = sz.width;
        boolean shouldWalkAnim;

        switch (ps.spriteId) {
            case 1:
            case 3:
                pullBack(engine, ps, self, GameHelper.getSideTarget(ps.level));
                if (oldX == limit) {
                    // For these sprite types idle is played only when there is no effects entity.
                    // Either way the walk animation is not used at the limit.
                    if (ps.effects == null) {
                        RenderState rs = CacheRegistry.keyCache.get(self);
                        TrackEntry track = rs.getSlot(0);
                        if (track == null || !"idle".equals(track.getAnimation().getName())) {

                            rs.play(0, "idle", true);
                        }
                        shouldWalkAnim = false;
                    } else {
                        shouldWalkAnim = false;
                    }
                } else {
                    // A unit stopped by its target, without reaching limit, gets no new animation
                    // this frame, because shouldWalkAnim is false.
                    shouldWalkAnim = oldX != sz.width;
                }
                break;

            case 2:
            case 4:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                pushBack(engine, ps, self, ps.effects);
                if (oldX == limit) {
                    // Here idle depends on idleAnim being set, but the literal "idle" is played,
                    // not idleAnim.
                    if (ps.idleAnim != null) {
                        RenderState rs = CacheRegistry.keyCache.get(self);
                        TrackEntry track = rs.getSlot(0);
                        if (track == null || !"idle".equals(track.getAnimation().getName())) {

                            rs.play(0, "idle", true);
                        }
                        shouldWalkAnim = false;
                    } else {
                        shouldWalkAnim = false;
                    }
                } else {
                    shouldWalkAnim = oldX != sz.width;
                }
                break;

            default:
                shouldWalkAnim = false;
                break;
        }

        if (shouldWalkAnim) {

            RenderState rs = CacheRegistry.keyCache.get(self);
            TrackEntry track = rs.getSlot(0);
            // ps.moveAnim must be non-null when the unit moves, since equals is called on it.
            if (track == null || !ps.moveAnim.equals(track.getAnimation().getName())) {

                rs.play(0, ps.moveAnim, true);
            }
        }
    }

    @Override public void reset() {
        super.reset();
        blocked = false;
    }
}
