/*
 * Every half second, looks for the flag-64 entity whose width value is nearest the bound actor's.
 * When that entity sits on another level, it pushes a move onto the actor's StateStack to reach
 * it. Candidates come first from the actor's own level list, and from CacheRegistry.alien only if
 * that list yields none. The move is a SwordmanRushSkill when the gap is large and skill 2108 is
 * ready, otherwise a JumpAction to the target's level. bind must run before the first tick, since
 * the tick reads the components it caches.
 */
package app.skill.ai;

import ecs.Engine;
import ecs.Entity;

import app.action.ActionBase;
import app.battle.CacheRegistry;
import app.battle.skill2.GameHelper;
import app.battle.state.PlayerState;
import app.battle.state.RenderState;
import app.collections.EntityBag;
import app.component.Size;
import app.component.StateStack;
import app.game.skill.EntityFactory;
import app.game.skill.JumpAction;
import app.game.skill.SwordmanBehavior;
import app.game.skill.SwordmanRushSkill;
import com.kusoman.game.core.EventChannels;

import com.badlogic.gdx.math.MathUtils;

public class FightElderBehavior extends Skill {

    public FightElderBehavior() {
        super(0.5f);
    }

    @Override
    public void bind(Entity e) {
        super.bind(e);
        cellInfo = CacheRegistry.heroCache.get(e);
        camera = EventChannels.sizeMapper.get(e);
        stats = CacheRegistry.keyCache.get(e);
    }

    PlayerState cellInfo;
    Size camera;
    RenderState stats;

    @Override
    public void dispose() {
    }

    @Override
    public boolean onTick(Engine w, float dt) {

        Entity result = null;
        // Any candidate farther than this in width is never picked. The alien scan runs only when
        // the first scan found nothing, so the best distance it inherits is still this start
        // value.
        float minVal = 1000000;
        EntityBag<Entity> targets = GameHelper.getTargetList(cellInfo.level);

        if (targets != null) {
            for (int i = 0, n = targets.size(); i < n; i++) {
                Entity t = targets.get(i);
                PlayerState targetInfo = CacheRegistry.heroCache.get(t);
                if (targetInfo.hasFlag(64)) {
                    Size size2 = EventChannels.sizeMapper.get(t);
                    float dst = Math.abs(size2.width - camera.width);
                    if (dst < minVal) {
                        minVal = dst;
                        result = t;
                    }
                }
            }
        }
        if (result == null) {
            EntityBag<Entity> targets2 = CacheRegistry.alien;
            for (int i = 0, n = targets2.size(); i < n; i++) {
                Entity t = targets2.get(i);
                PlayerState targetInfo = CacheRegistry.heroCache.get(t);
                if (targetInfo.hasFlag(64)) {
                    Size size2 = EventChannels.sizeMapper.get(t);
                    float dst = Math.abs(size2.width - camera.width);
                    if (dst < minVal) {
                        minVal = dst;
                        System.out.println("fightElder dst=" + dst);
                        result = t;
                    }
                }
            }
        }
        if (result != null) {
            PlayerState targetInfo = CacheRegistry.heroCache.get(result);
            // A target on the actor's own level needs no move, so the method falls through to
            // false.
            if (targetInfo.level != cellInfo.level) {
                StateStack b = EventChannels.stateStackMapper.get(actor);
                Size size = EventChannels.sizeMapper.get(result);
                SwordmanBehavior swordman = (SwordmanBehavior) b
                        .findById(SwordmanBehavior.typeId);
                ActionBase skill = null;
                if (Math.abs(size.width - camera.width) > 300
                        && swordman.isSkillReady(2108)
                        && !b.contains(SwordmanRushSkill.typeId)) {
                    // The aim point leads past the target. With the actor left of it, coeff -1
                    // shifts x left by animSpeed*0.3; otherwise x shifts right by half that. For
                    // example, target 800 and animSpeed 100 give 770 for an actor at 200 and 815
                    // for an actor at 1200, and x is clamped to 300..1000.
                    float coeff = (camera.width < size.width) ? -1 : 0.5f;
                    float x = MathUtils.clamp(size.width + targetInfo.animSpeed * 0.3f
                            * coeff, 300, 1000);
                    float y = GameHelper.getLineOffset(targetInfo.level) + stats.alpha
                            / 2;
                    skill = EntityFactory.obtainSwordmanRushSkill(x, y, 0.2f,
                            (long) (cellInfo.rollDamage() * 1f), targetInfo.level,
                            3);
                } else {
                    // A jump already on the stack still counts as handled, so no second one is
                    // pushed.
                    if (b.contains(JumpAction.typeId)) {
                        return true;
                    }
                    skill = EntityFactory.obtainJumpAction(0.3f, targetInfo.level);
                }
                b.push(skill);
                return true;
            }
        }
        return false;
    }

}
