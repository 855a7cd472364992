/*
 * Each frame, picks one target per lane, then advances timers, chooses targets and casts skills
 * for every entity that has a PlayerState. begin() calls refreshLinks() first, which stores the
 * top, middle and bottom lane results in GameState. Only after that does applyToItem run for each
 * entity. applyToItem refreshes ps.effects through a GameHelper lookup chosen by actionState. It
 * then casts skills from the SaveProfile attack skill table through SkillDispatcher.
 */
package app.battle3;

import app.battle.CacheRegistry;
import app.battle.GameState;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle.skill2.SkillDispatcher;
import app.battle.state.PlayerState;
import app.config.table.AttackSkillTable;
import app.director.ServiceLocator;
import ecs.Family;
import app.timing.EachItemAction;
import ecs.Entity;

/**
 　* 类　　名: CreatureSystem
 　* 描　　述: TODO 行为逻辑
 　*/
public class CreatureSystem extends EachItemAction {

    public CreatureSystem(){
        super(Family.any(PlayerState.class));
    }

    /**
     * Every branch assigns all three lanes, so a lane with no candidate stores whatever
     * findClosestToTarget returns for it rather than keeping last frame's target.
     */
    private void refreshLinks(){
        Entity topTarget = null;
        Entity middleTarget = null;
        Entity bottomTarget = null;
        // A boss counts only when it is non-null and its id is not -1; its PlayerState is then
        // read without a null check.
        if (GameState.boss != null && GameState.boss.id != -1){
            PlayerState fastChild = CacheRegistry.heroCache.get(GameState.boss);
            // The boss's level decides which lanes get the boss as second argument: level 1 only
            // top, 2 only middle, 3 only bottom, any other level all three; a level 2 boss gives
            // top(null), middle(boss), bottom(null).
            switch (fastChild.level){
                case 1 :
                    topTarget = GameHelper.findClosestToTarget(CacheRegistry.top,GameState.boss);
                    middleTarget = GameHelper.findClosestToTarget(CacheRegistry.middle,null);
                    bottomTarget = GameHelper.findClosestToTarget(CacheRegistry.bottom,null);
                    break;
                case 2 :
                    topTarget = GameHelper.findClosestToTarget(CacheRegistry.top,null);
                    middleTarget = GameHelper.findClosestToTarget(CacheRegistry.middle,GameState.boss);
                    bottomTarget = GameHelper.findClosestToTarget(CacheRegistry.bottom,null);
                    break;
                case 3 :
                    topTarget = GameHelper.findClosestToTarget(CacheRegistry.top,null);
                middleTarget = GameHelper.findClosestToTarget(CacheRegistry.middle,null);
                bottomTarget = GameHelper.findClosestToTarget(CacheRegistry.bottom,GameState.boss);
                break;
                default:
                    topTarget = GameHelper.findClosestToTarget(CacheRegistry.top,GameState.boss);
                    middleTarget = GameHelper.findClosestToTarget(CacheRegistry.middle,GameState.boss);
                    bottomTarget = GameHelper.findClosestToTarget(CacheRegistry.bottom,GameState.boss);
                    break;
            }
        } else {
            topTarget = GameHelper.findClosestToTarget(CacheRegistry.top,null);
            middleTarget = GameHelper.findClosestToTarget(CacheRegistry.middle,null);
            bottomTarget = GameHelper.findClosestToTarget(CacheRegistry.bottom,null);
        }
        //todo 更新目标
        GameState.topTarget = topTarget;
        GameState.middleTarget = middleTarget;
        GameState.bottomTarget = bottomTarget;
    }

    /**
     * The links are refreshed before super.begin(), so every entity processed this frame sees the same
     * lane targets.
     */
    @Override
    protected void begin() {
        //todo 刷新
        refreshLinks();
        super.begin();
    }

    @Override
    protected void applyToItem(Entity entity) {
        PlayerState ps = CacheRegistry.heroCache.get(entity);

        // Shielded entities are skipped for this frame: no timer advances and no target or skill
        // is chosen.
        if (ps.hasShield) return;

        // stunTime is the attack timer compared with speed below; bonusDefense is added unscaled
        // once per frame, so 0.01 at 60 frames per second adds 0.6 per second on top of real time.
        ps.stunTime += engine.deltaTime;
        ps.stunTime += ps.bonusDefense;
        ps.originY -= engine.deltaTime;

        // originX counts down to zero; only on the frame it crosses zero is it clamped and the
        // colour alpha restored to 1.
        if (ps.originX > 0){
            ps.originX -= engine.deltaTime;
            if (ps.originX < 0){
                ps.originX = 0;
                //todo 恢复不透明
                CacheRegistry.keyCache.get(entity).animState.getColor().a = 1;
            }
        }

        //todo 选择目标
        switch (ps.actionState){
            // actionState values other than 1 to 4 leave ps.effects unchanged.
            case 1 :
                ps.effects = GameHelper.getNamedTarget(ps.level);
                break;
            case 2 :
                ps.effects = GameHelper.findNeighborTarget(entity,ps.level);
                break;
            case 3 :
                ps.effects = GameHelper.findFrontTarget(entity);
                break;
            case 4 :
                ps.effects = GameHelper.findTargetInRange(entity);
                break;
            default:break;
        }

        //todo 攻击轮询
        if (ps.stunTime >= ps.speed){
            // Once ready, offsetY must run down to zero or below before the attack fires; it is
            // not reset here.
            if (ps.offsetY > 0){
                ps.offsetY -= engine.deltaTime;
            } else {
                //todo 攻击帧
                int frame = ps.nextFrame();
                // If the table has no entry for the id, stunTime is not reset and nextFrame() is
                // called again next frame.
                AttackSkillTable.AttackSkillInfo ast = ServiceLocator.get().getInstance(SaveProfile.class).attackSkill.getSkill(frame);
                if (ast != null){
                    //todo 重置计时
                    ps.stunTime = 0;
                    //todo 释放技能
                    SkillDispatcher.castSkill(engine,entity,ast);
                }
            }
        }

        // A non-zero minDamage is a periodic skill id with armorBonus as its timer and maxDamage
        // as its period; maxDamage 5 fires once armorBonus passes 5, then restarts from 0.
        if (ps.minDamage != 0){
            //todo 冷却时间
            ps.armorBonus += engine.deltaTime;
            // The timer resets before the lookup, so a missing skill still costs a full period.
            if (ps.armorBonus > ps.maxDamage){
                //todo 重置
                ps.armorBonus = 0;
                //todo 触发技能
                AttackSkillTable.AttackSkillInfo as = ServiceLocator.get().getInstance(SaveProfile.class).attackSkill.getSkill(ps.minDamage);
                if (as != null){
                    ps.lastFrame = ps.minDamage;
                    //todo 释放技能
                    SkillDispatcher.castSkill(engine,entity,as);
                }
            }
        }
    }
}
