/*
 * Per-tick AI that chases the entity held in GameState.layerFifteen whenever it is on a different
 * level from this unit. bind caches the unit's PlayerState, Size and RenderState. onTick pushes a
 * SwordmanRushSkill when the target is over 300 away horizontally, skill 2108 is ready and no rush
 * is queued. Otherwise it pushes a JumpAction to the target's level, unless one is already queued.
 */
package app.skill.ai;

import ecs.Engine;
import ecs.Entity;
import app.action.ActionBase;
import app.battle.CacheRegistry;
import app.battle.GameState;
import app.battle.skill2.GameHelper;
import app.battle.state.PlayerState;
import app.battle.state.RenderState;
import app.component.Size;
import app.component.StateStack;
import app.game.skill.EntityFactory;
import app.game.skill.JumpAction;
import app.game.skill.SwordmanBehavior;
import app.game.skill.SwordmanRushSkill;
import com.kusoman.game.core.EventChannels;

import com.badlogic.gdx.math.MathUtils;

public class ChaseTargetSkill extends Skill {
    PlayerState unit;
    RenderState view;
    Size position;

    public ChaseTargetSkill() {
        super(0.3f);
    }

    @Override
    public void bind(Entity entity) {
        super.bind(entity);
        unit = CacheRegistry.heroCache.get(entity);
        position = EventChannels.sizeMapper.get(entity);
        view = CacheRegistry.keyCache.get(entity);
    }

    @Override
    public boolean onTick(Engine engine, float delta) {
        Entity current = GameState.layerFifteen;
        // With no target, or one whose id is -1, there is nothing to chase this tick.
        if (current == null || current.id == -1)
            return false;

        PlayerState targetUnit = CacheRegistry.heroCache.get(current);
        if (targetUnit.level == unit.level)
            return false;

        StateStack currentActions = EventChannels.stateStackMapper.get(actor);
        Size targetPosition = EventChannels.sizeMapper.get(current);

        SwordmanBehavior info = (SwordmanBehavior) currentActions.findById(SwordmanBehavior.typeId);

        ActionBase action;

        if (Math.abs(targetPosition.width - position.width) > 300 && info.isSkillReady(2108)
                && !currentActions.contains(SwordmanRushSkill.typeId)) {
            // The aim point is offset by 0.3 times the target's animSpeed toward this unit. From
            // the left with animSpeed 400 the aim is 120 short of the target, from the right 60
            // past it, and the result is clamped to 300..1000.
            float distance = targetUnit.animSpeed * 0.3f * (position.width < targetPosition.width ? -1 : 0.5f);
            action = (EntityFactory.obtainSwordmanRushSkill(MathUtils.clamp(targetPosition.width + distance, 300, 1000),
                    GameHelper.getLineOffset(targetUnit.level) + view.alpha / 2f, 0.2f, (long) (unit.rollDamage() * 1f),
                    targetUnit.level, 3));
        } else {
            // A queued jump is left to finish; returning true without pushing avoids stacking a
            // second one.
            if (currentActions.contains(JumpAction.typeId)) {
                return true;
            }
            action = EntityFactory.obtainJumpAction(0.3f, targetUnit.level);
        }
        currentActions.push(action);
        return true;
    }
}
