/*
 * Casts the swordman's attack skills. Both entry points fetch the swordman entity stored under
 * "tg_swordman" and GameState.hero. Each returns if either is missing or has id -1, then reads
 * their RenderState, PlayerState and Size. castSwordmanSkill picks by info.type among a lightning
 * strike, a three-lane rush combo and a multi-cut dash, scaling damage by trackState.attack plus
 * one. castTwoPunch posts an ArtifactEffectEntry on the EventBus and, for type 3002, spawns a
 * lightning shield. Spell entities that are spawned are linked to "gp_spell".
 */
package app.battle.skill2;

import app.action.ActionBase;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.state.CharacterComponent;
import app.battle.state.PlayerState;
import app.battle.state.RenderState;
import app.battle2.ArtifactEffectEntry;
import app.battle2.BattleState;
import app.component.Size;
import app.component.StateStack;
import app.config.table.ArtifactTable;
import app.config.table.AttackSkillTable;
import app.config.table.ResTable;
import ecs.Engine;
import ecs.Entity;
import app.game.skill.EntityFactory;
import app.game.skill.MultiCutSkill;
import app.game.skill.SwordmanBehavior;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.util.UiUtils;
import com.kusoman.game.core.EventChannels;
import com.kusoman.game.core.ScreenConfig;

public class SwordmanSkills
{

    /**
     * Damage is the base times info.damage percent, times (trackState.attack + 1). With a base of
     * 1000, info.damage 150 and trackState.attack 0.2, that is 1000 × 1.5 × 1.2 = 1800.
     */
    public static void castSwordmanSkill(Engine engine, AttackSkillTable.AttackSkillInfo info) {
        Entity spriteObj;
        float damage;

        Entity activePlayer = CacheRegistry.audioBank.get("tg_swordman");
        Entity boss = GameState.hero;
        if ((activePlayer == null || activePlayer.id == -1) || (boss == null || boss.id == -1)) return;
        RenderState renderState = CacheRegistry.keyCache.get(boss);
        RenderState renderState2 = CacheRegistry.keyCache.get(activePlayer);
        PlayerState compState = CacheRegistry.heroCache.get(activePlayer);
        BattleState comp = ServiceLocator.get().getInstance(BattleState.class);
        Size boundComp = EventChannels.sizeMapper.get(activePlayer);
        Size boundComp2 = EventChannels.sizeMapper.get(boss);

        // The offset and the clipped flags are set before the switch, so an unknown type still
        // changes them before returning at default.
        compState.setOffsetY(1.0f);
        renderState.clipped = false;
        renderState2.clipped = false;
        switch (info.type) {
            case 3001: {
                damage = (float) ((compState.getFinalDamage()) * (info.damage / 100.0F));
                long finalDamage = (long) (damage * (comp.trackState.attack + 1.0f));

                // Type 3001 uses getFinalDamage as its base, and the spawned entity is linked to
                // "gp_spell" after the switch.
                spriteObj = UiUtils.spawn(engine, EntityFactory.obtainLightningStrikeAction(info.paramFloat1, info.paramFloat2, info.param1, finalDamage, 2));
                break;
            }
            case 3003: {

                // Lanes 1 to 3 each get a rush combo with the same damage. This case returns
                // directly, so nothing is linked to "gp_spell".
                int[] highlightLanes = new int[]{1, 2, 3};

                SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);

                // The artifact row comes from the swordsman model level, and its res row supplies
                // the skeleton and the sprite size used for the lane effects.
                ArtifactTable.ArtifactInfo artEntry = profile.getSwordman().getArtifact(profile.user.swordsmanModel.getLevel());
                ResTable.ResInfo res = profile.res.getRes(artEntry.rid);

                damage = (float) (compState.getFinalDamage()) * (info.damage / 100.0F);
                damage *= (comp.trackState.attack + 1.0f);

                long finalDamage = (long) damage;
                for (int i = 0; i < highlightLanes.length; i++) {
                    int lane = highlightLanes[i];

                    // Only the swordman's own lane puts the action on the swordman's StateStack,
                    // with the flag set to false. Every other lane gets a new effect entity whose
                    // fresh StateStack carries the action with the flag set to true.
                    if (lane == compState.level) {
                        // the swordman's own lane: the damage action goes onto the swordman itself
                        StateStack skillTarget = EventChannels.stateStackMapper.get(activePlayer);

                        ActionBase damageText = EntityFactory.obtainRushComboAction(boundComp.width, finalDamage, false);
                        skillTarget.push(damageText);
                    }
                    else {
                        // other lanes: spawn a moving decor effect that carries the damage action
                        Entity spritebx = ActorFactory.createNamedEffect(engine, boundComp.width, GameHelper.getLineOffset(lane) + res.height / 2f, res.skeleton, "move", res.width, res.height);
                        StateStack skillTarget = engine.obtain(StateStack.class);

                        ActionBase damageText = EntityFactory.obtainRushComboAction(boundComp.width, finalDamage, true);
                        skillTarget.push(damageText);
                        spritebx.add(skillTarget);
                    }
                }

                return;
            }
            case 3004: {
                final int height = 260;
                final int width = 150;
                final int order = 34;
                spriteObj = ActorFactory.createSimpleSprite(engine, boundComp.width, boundComp.height, "sprite_swordman_shadow", height, width, order);

                // Unlike the other two types, 3004 bases its damage on getAttack rather than
                // getFinalDamage.
                damage = (float) (compState.getAttack()) * (info.damage / 100.0F);
                damage *= (comp.trackState.attack + 1.0f);

                long finalDamage = (long) damage;
                float finalSpeed = 1700;
                MultiCutSkill multiCutAction = (EntityFactory.obtainMultiCutSkill(finalDamage, finalSpeed, info.param1));

                StateStack skills = engine.obtain(StateStack.class);
                skills.push(multiCutAction);
                spriteObj.add(skills);

                // While the dash runs, the swordman's shield flag is on and its offset is raised
                // to 10, replacing the 1.0 set above.
                compState.hasShield = true;
                compState.setOffsetY(10.0f);

                StateStack container = EventChannels.stateStackMapper.get(activePlayer);

                // The regular SwordmanBehavior is paused if it is on the stack, so it does not
                // compete with the pushed move action.
                SwordmanBehavior baseBehaviorUnit = (SwordmanBehavior) container.findById(SwordmanBehavior.typeId);
                if (baseBehaviorUnit != null) baseBehaviorUnit.setPaused(true);

                // The slam lands 66 above the lane-1 offset. Its timing uses the cut path length
                // measured from the swordman's current position.
                float offsetY = 66f;
                offsetY += GameHelper.getLineOffset(1);
                float length = multiCutAction.pathLength(boundComp.width,boundComp.height);
                // push the swordman up and slamdown action
                ActionBase drop = EntityFactory.obtainDelayedMoveAction(length, 1020, offsetY);
                container.push(drop);

                CharacterComponent characterComp = CacheRegistry.coinCache.get(boss);
                // The boss's reach is raised to at least the path length and never lowered.
                characterComp.reach = Math.max(characterComp.reach, length);
                break;
            }
            default: {
                return;
            }
        }
        // Only types 3001 and 3004 get here; 3003 and unknown types return earlier.
        CacheRegistry.atlas.link(spriteObj, "gp_spell");
    }

    /**
     * Unlike castSwordmanSkill, this method sets both clipped flags to true, and it plays the
     * start sound before anything else is created.
     */
    public static void castTwoPunch(Engine engine, AttackSkillTable.AttackSkillInfo info) {
        Entity spriteObj;

        Entity activePlayer = CacheRegistry.audioBank.get("tg_swordman");
        Entity boss = GameState.hero;
        if ((activePlayer == null || activePlayer.id == -1) || (boss == null || boss.id == -1)) return;
        RenderState renderState = CacheRegistry.keyCache.get(boss);
        RenderState renderState2 = CacheRegistry.keyCache.get(activePlayer);
        PlayerState compState = CacheRegistry.heroCache.get(activePlayer);

        ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_two_punch_start2.mp3");
        Size boundComp = EventChannels.sizeMapper.get(activePlayer);
        Size boundComp2 = EventChannels.sizeMapper.get(boss);

        renderState.clipped = true;
        renderState2.clipped = true;
        compState.setOffsetY(10.0f);

        // The entry packs the boss position into level and type as truncated ints, info.id into
        // value, and the swordman position into ratio and extraRatio. It is posted under event id
        // 1069.
        ArtifactEffectEntry entry = new ArtifactEffectEntry();
        entry.level = (int) boundComp2.width;
        entry.type = (int) boundComp2.height;
        entry.value = info.id;
        entry.ratio = boundComp.width;
        entry.extraRatio = boundComp.height;
        ServiceLocator.get().getInstance(EventBus.class).post(1069, entry);

        if (info.type == 3002) {
            // The shield is centred horizontally on the screen; other types only post the event
            // and spawn nothing.
            spriteObj = UiUtils.spawn(engine, EntityFactory.obtainLightningShieldAction(info.param1, ScreenConfig.width / 2, 28, info.param2, info.paramFloat1, info.paramFloat2, 2));
            CacheRegistry.atlas.link(spriteObj, "gp_spell");
        }
    }

}
