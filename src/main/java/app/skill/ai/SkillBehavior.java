/*
 * Picks which card skill the bound actor rolls next. Every second interval tick advances a count
 * of rounds for each card type on the stage list. Cards whose count has reached their threshold
 * then compete in shuffled order, and the first one for which pickSkillLevel returns a positive id
 * is stored in PlayerState.pendingRoll and has its count reset. Nothing new is chosen while
 * pendingRoll is non-zero. The same rounds also count down a delay before a TaijiSwordSkill is
 * kept on the actor.
 */
package app.skill.ai;

import ecs.Engine;
import ecs.Entity;

import app.battle2.BattleState;
import app.battle.CacheRegistry;
import app.battle.SaveProfile;
import app.battle.skill.EffectFactory;
import app.battle.skill.TaijiSwordSkill;
import app.battle.skill2.GameHelper;
import app.battle.state.PlayerState;
import app.battle.state.RenderState;
import app.component.Size;
import app.config.table.AttackSkillTable;
import app.config.table.CardTable;
import app.director.ServiceLocator;
import com.badlogic.gdx.math.MathUtils;
import com.kusoman.game.core.EventChannels;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntIntMap;

public class SkillBehavior extends Skill {

    public SkillBehavior() {
        super(0.5f);
    }

    PlayerState cellInfo;
    RenderState stats;
    Size camera;
    BattleState world;
    int tickCounter;
    int delay;
    /**
     * Rounds counted per card type since last use. nextReady holds the count each type needs,
     * defaulting to the card's cdTime until markUsed sets it.
     */
    IntIntMap readyCount = new IntIntMap();
    IntIntMap nextReady = new IntIntMap();
    IntIntMap scratchCount = new IntIntMap();
    Array<CardTable.Card> skills = new Array<CardTable.Card>();

    /**
     * Resolved when the behavior is constructed, so SaveProfile must already be registered with
     * the ServiceLocator at that point.
     */
    SaveProfile userData = ServiceLocator.get().getInstance(
            SaveProfile.class);

    private void handleDelay(Engine w) {
        // With backSlot 0 the delay does not count down and the sword is not applied.
        if (world.backSlot == 0) {
            return;
        }

        // delay is set to 20..30 by resetDelay and falls by one per count round. Once it reaches 0
        // it stays there, so the sword is reapplied whenever it is missing.
        if (delay > 0) {
            delay--;
            return;
        }

        if (!GameHelper.hasAction(actor, TaijiSwordSkill.typeId)) {
            GameHelper.applyAction(
                    w,
                    actor,
                    EffectFactory
                            .createTaijiSwordSkill(0f, -stats.alpha * 0.4f));
        }
    }

    private int pickSkillLevel(CardTable.Card cardInfo) {
        int id = 0;
        switch (cardInfo.type) {
            case 2:
                Entity target0 = cellInfo.effects;
                if (target0 != null && target0.id != -1) {
                    Size size = EventChannels.sizeMapper.get(target0);
                    PlayerState targetInfo0 = CacheRegistry.heroCache.get(target0);
                    int level = targetInfo0.level;
                    // 判断目标是否有效
                    if (cellInfo.level == level || level == 0) {
                        RenderState targetStats = CacheRegistry.keyCache
                                .get(target0);
                        id = cardInfo.getCurrentSkillId();
                        AttackSkillTable.AttackSkillInfo skillInfo = userData.attackSkill
                                .getSkill(id);

                        // Edge-to-edge gap is the centre distance minus half of each scale, e.g.
                        // |500-300| - 60/2 - 40/2 = 150, which is accepted for param1 200 and
                        // param2 50.
                        float distance = Math.abs(size.width - camera.width)
                                - targetStats.scale / 2 - stats.scale / 2;
                        if (distance <= skillInfo.param1
                                && distance >= skillInfo.param2) {
                            // The range-checked skill's own id is returned, and it may differ from
                            // the card's current id.
                            id = skillInfo.id;
                        } else {
                            id = 0;
                        }
                    }
                }
                break;
            case 5:
                Entity target = cellInfo.effects;
                if (target != null && target.id != -1) {
                    PlayerState targetInfo0 = CacheRegistry.heroCache.get(target);
                    int level = targetInfo0.level;
                    // 判断目标是否有效
                    if (cellInfo.level == level || level == 0) {
                        id = cardInfo.getCurrentSkillId();
                    }
                }
                break;
            // Types other than 2 and 5 need no target and always return the card's current id.
            default:
                id = cardInfo.getCurrentSkillId();
                break;
        }

        return id;
    }

    private void tickSkills(Engine w) {
        tickCounter++;
        // Counts advance only on every second tick, so a cdTime of 3 needs about six ticks.
        if (tickCounter >= 2) {
            tickCounter = 0;
            Array<CardTable.Card> left = world.trackState.getStageList();

            scratchCount.clear();
            for (int i = 0; i < left.size; i++) {
                CardTable.Card cardInfo = left.get(i);
                // Each count is rebuilt from the old map plus one for each type present in the
                // stage list. A type listed twice still gains only one, and a type no longer
                // listed drops back to zero.
                scratchCount.put(cardInfo.type,
                        readyCount.get(cardInfo.type, 0) + 1);
            }
            // Swapping the two maps reuses them instead of allocating new ones each round.
            IntIntMap tmp = readyCount;
            readyCount = scratchCount;
            scratchCount = tmp;

            handleDelay(w);
        }
    }

    private void chooseSkill() {
        if (cellInfo.pendingRoll != 0) {
            return;
        }

        Array<CardTable.Card> left = world.trackState.getStageList();
        this.skills.clear();
        for (int i = 0; i < left.size; i++) {
            CardTable.Card cardInfo = left.get(i);
            // A type never used has no nextReady entry, so it waits only for its cdTime.
            int next = nextReady.get(cardInfo.type, cardInfo.cdTime);
            if (readyCount.get(cardInfo.type, 0) >= next) {
                this.skills.add(cardInfo);
            }
        }

        if (skills.size > 0) {
            // fisher-yates shuffle
            for (int i = skills.size - 1; i >= 0; i--) {
                // random(i) includes i, so every order is equally likely.
                int index = MathUtils.random(i);
                CardTable.Card tmp = skills.get(i);
                skills.set(i, skills.get(index));
                skills.set(index, tmp);
            }

            for (int i = 0; i < skills.size; i++) {
                CardTable.Card cardInfo = skills.get(i);
                int skillId = pickSkillLevel(cardInfo);
                // Zero from pickSkillLevel means there is no usable target or range, so the next
                // shuffled card is tried.
                if (skillId > 0) {
                    cellInfo.pendingRoll = skillId;
                    markUsed(cardInfo);
                    break;
                }
            }
        }

    }

    @Override
    public void bind(Entity e) {
        super.bind(e);
        tickCounter = 0;
        cellInfo = CacheRegistry.heroCache.get(e);
        camera = EventChannels.sizeMapper.get(e);
        stats = CacheRegistry.keyCache.get(e);
        world = ServiceLocator.get().getInstance(
                BattleState.class);
        resetDelay();
    }

    public void markUsed(CardTable.Card cardInfo) {
        readyCount.put(cardInfo.type, 0);
        // The next threshold is cdTime plus a random 0..cdOffset, so repeated uses do not line up.
        nextReady.put(cardInfo.type,
                cardInfo.cdTime + MathUtils.random(cardInfo.cdOffset));
    }

    public boolean isReady(int cardType) {
        for (int i = 0; i < skills.size; i++) {
            CardTable.Card cardInfo = skills.get(i);
            if (cardInfo.type == cardType) {
                return true;
            }
        }
        return false;
    }

    public int getDelay() {
        return delay;
    }

    /** Number of skills chosen on the last roll that are still queued. */
    public int count() {
        return skills.size;
    }

    /** Drops the queued skills; the next roll chooses again. */
    public void clear() {
        skills.clear();
    }

    public void useSkillById(int skill) {
        // Lets a skill used elsewhere restart its card type's count the same way a rolled one
        // does. Unknown ids are ignored.
        CardTable.Card cardInfo = userData.getSwordmanSkill().get(skill);
        if (cardInfo != null) {
            markUsed(cardInfo);
        }
    }

    @Override
    public boolean onTick(Engine w, float dt) {
        tickSkills(w);
        chooseSkill();
        return false;
    }

    public void resetDelay() {
        this.delay = MathUtils.random(10) + 20;
    }

    @Override
    public void dispose() {
        super.dispose();
        cellInfo = null;
        camera = null;
        stats = null;
    }

}
