/*
 * Per-tick AI that sends its unit at the nearest living target when the shared TrackState has flag
 * 4 and BattleSkills.hasTargetInRange is false. bind caches the unit's PlayerState, RenderState
 * and the TrackState. onTick picks a target from the top, middle and bottom groups and pushes
 * either a SwordmanRushSkill aimed near the target or a JumpAction toward the target's level.
 * dispose drops the cached references.
 */
package app.skill.ai;

import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.action.ActionBase;
import app.battle.CacheRegistry;
import app.battle.skill2.BattleSkills;
import app.battle.skill2.GameHelper;
import app.battle.state.PlayerState;
import app.battle.state.RenderState;
import app.component.Size;
import app.component.StateStack;
import app.game.skill.EntityFactory;
import app.game.skill.JumpAction;
import app.game.skill.SwordmanBehavior;
import app.game.skill.SwordmanRushSkill;
import com.badlogic.gdx.math.MathUtils;
import app.director.ServiceLocator;
import game.track.TrackState;
import com.kusoman.game.core.EventChannels;

import com.badlogic.gdx.math.MathUtils;

public class AutoAimSkill extends Skill {
    PlayerState unit;
    RenderState view;
    TrackState manaPool;

    public AutoAimSkill() {
        super(1);
    }

    @Override
    public void bind(Entity entity) {
        super.bind(entity);
        unit = CacheRegistry.heroCache.get(entity);
        view = CacheRegistry.keyCache.get(entity);
        manaPool = ServiceLocator.get().getInstance(TrackState.class);
    }

    @Override
    public boolean onTick(Engine engine, float delta) {
        if (!manaPool.hasFlag(4))
            return false;
        if (BattleSkills.hasTargetInRange(actor))
            return false;

        Entity target = findNearestTarget();
        if (target == null || target.id == -1) return false;
        PlayerState targetUnit = CacheRegistry.heroCache.get(target);
        // A target with level 0, or on the same level as this unit, leaves the unit where it is.
        if (targetUnit.level == 0 || targetUnit.level == unit.level)
            return false;

        StateStack currentActions = EventChannels.stateStackMapper.get(actor);
        SwordmanBehavior info = (SwordmanBehavior) currentActions.findById(SwordmanBehavior.typeId);
        // With flag 1 set, the rush branch is taken when skill 2108 is ready or a coin flip
        // succeeds; otherwise only a jump can be queued.
        if (manaPool.hasFlag(1) && (info.isSkillReady(2108) || MathUtils.randomBoolean())) {
            Size pos = EventChannels.sizeMapper.get(actor);
            Size targetPos = EventChannels.sizeMapper.get(target);
            if (!currentActions.contains(SwordmanRushSkill.typeId)) {
                // The aim point lands on the unit's side of the target. From the left with
                // animSpeed 500 the offset is 500*0.2*-1 = -100, so target x 700 becomes 600; from
                // the right the offset is +50. The result is clamped to 300..1000.
                float distance = targetUnit.animSpeed * 0.2f * (pos.width < targetPos.width ? -1 : 0.5f);
                ActionBase action = (EntityFactory.obtainSwordmanRushSkill(MathUtils.clamp(targetPos.width + distance, 300, 1000),
                        GameHelper.getLineOffset(targetUnit.level) + view.alpha / 2f, 0.2f, (long) (unit.rollDamage() * 1f),
                        targetUnit.level, 3));
                currentActions.push(action);
                info.startSkill(2108);
                return true;
            }
            // When a rush is already queued and a jump is pending, nothing new is pushed; without
            // a pending jump, control falls through and a jump is pushed on top.
            if (currentActions.contains(JumpAction.typeId)) {
                return true;
            }
        } else {
            if (currentActions.contains(JumpAction.typeId)) {
                return true;
            }
        }

        currentActions.push(EntityFactory.obtainJumpAction(0.3f, targetUnit.level));
        return true;

    }

    @Override
    public void dispose() {
        super.dispose();
        actor = null;
        unit = null;
        view = null;
    }

    // vertical distance only counts (tenfold) when the group is not on the unit's own lane
    private Entity findNearestTarget() {
        // The three groups are scanned in order against one running minimum, so with strict < the
        // first entity found wins ties. Example: for a unit at level 2 at (100, 50), a top-group
        // target at (130, 60) scores 30 + 10*10 = 130, while a middle-group one at (200, 90)
        // scores 100 and wins.
        Size pos = EventChannels.sizeMapper.get(actor);
        EntityBag<Entity> cache = CacheRegistry.top;
        int size = cache.size();
        Entity target = null;
        // With no living entity in any group, target stays null.
        float distance = 999999;
        for (int i = 0; i < size; i++) {
            Entity en = cache.get(i);
            // Each cache is filtered by isAlive.
            if (!EventChannels.healthMapper.get(en).isAlive()) continue;
            Size tPos = EventChannels.sizeMapper.get(en);
            float tDist = Math.abs(tPos.width - pos.width) + (Math.abs(tPos.height - pos.height)) * (unit.level == 1 ? 0 : 10);
            if (tDist < distance) {
                target = en;
                distance = tDist;
            }
        }
        cache = CacheRegistry.middle;
        size = cache.size();
        for (int i = 0; i < size; i++) {
            Entity en = cache.get(i);
            if (!EventChannels.healthMapper.get(en).isAlive()) continue;
            Size tPos = EventChannels.sizeMapper.get(en);
            float tDist = Math.abs(tPos.width - pos.width) + (Math.abs(tPos.height - pos.height)) * (unit.level == 2 ? 0 : 10);
            if (tDist < distance) {
                target = en;
                distance = tDist;
            }
        }
        cache = CacheRegistry.bottom;
        size = cache.size();
        for (int i = 0; i < size; i++) {
            Entity en = cache.get(i);
            if (!EventChannels.healthMapper.get(en).isAlive()) continue;
            Size tPos = EventChannels.sizeMapper.get(en);
            float tDist = Math.abs(tPos.width - pos.width) + (Math.abs(tPos.height - pos.height)) * (unit.level == 3 ? 0 : 10);
            if (tDist < distance) {
                target = en;
                distance = tDist;
            }
        }
        return target;
    }
}
