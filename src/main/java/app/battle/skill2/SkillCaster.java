/*
 * Turns a request to fire a hero's skill into battle effects. castSkill finds the hero entity for
 * a line, refuses the request while battle is held or while the hero already has a CallbackAction
 * on its state stack, spends the hero's skill progress, and then switches on the talent skill's
 * type to one of the private cast methods. Every cast method reads much the same inputs: the
 * hero's PlayerState and StateStack, the pet's GemPowerState, and an epic artifact value looked up
 * at index 9. From these it works out damage, healing, timing or area, with gem talents and, where
 * positive, the artifact bonus scaling the result. The effect then starts in one of three ways: an
 * entity is spawned at once, a task is scheduled with GameHelper.spawnDelayed, or a task rides
 * inside a pushed CallbackAction. Skill type 113 goes through dispatchSkill, which picks the cast
 * method again from the battle state's current pet id.
 */
package app.battle.skill2;

import app.collections.EntityBag;
import ecs.Entity;
import ecs.Engine;
import app.battle.CacheRegistry;
import app.battle.Flags;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.SoundRouter;
import app.battle.skill.EffectFactory;
import app.battle.state.PlayerState;
import app.battle.state.RenderState;
import app.battle2.BattleState;
import app.battle2.GemPowerManager;
import app.component.Size;
import app.component.StateStack;
import app.config.table.AttackSkillTable;
import app.config.table.PetTable2;
import app.game.skill.CallbackAction;
import app.game.skill.ClawAttack;
import app.game.skill.EntityFactory;
import app.director.ServiceLocator;
import app.ui.dialog.PetConfig;
import app.util.UiUtils;
import com.badlogic.gdx.math.Rectangle;
import com.kusoman.game.core.EventChannels;

/**
 * Holds only static methods and no instance state; shared data comes from ServiceLocator,
 * CacheRegistry and EventChannels.
 */
public class SkillCaster {
  // Casts the skill of the pet currently selected in the battle state.
  private static void dispatchSkill(Engine ecsEngine, Entity attacker, SaveProfile saveProfile,
      PetTable2.PetInfo petInfo, AttackSkillTable.AttackSkillInfo skillInfo, boolean petHidden) {
    BattleState battleState = ServiceLocator.get().getInstance(BattleState.class);
    int attackerId = battleState.currentPetId;
    // The pet, its talent skill and its unlock flag are all looked up again from currentPetId, so
    // the cast uses BattleState's selected pet rather than the hero's own pet.
    PetTable2.PetInfo attackerPet = saveProfile.petData.getPet(attackerId);
    AttackSkillTable.AttackSkillInfo attackerSkillInfo = saveProfile.attackSkill.getSkill(attackerPet.talentSkill);
    boolean unlock = saveProfile.user.isUnlocked(attackerId);
    int waveIndex = battleState.currentWave.index;
    // talentEnabled is false whenever user.foreignLand is set, and every cast method below
    // receives it as its talent switch, so gem talent terms that honour the switch drop to zero in
    // foreign land.
    boolean talentEnabled = !saveProfile.user.foreignLand;
    battleState.cachedRank = 0;
    // Pet ids 1 to 12 map to cast methods in a different order from castSkill's skill types: id 2
    // casts GpBlast, while type 102 casts Rain. Any other id casts nothing.
    switch (attackerId) {
      case 1:
        castBilly(ecsEngine, attacker, saveProfile, attackerPet, attackerSkillInfo, unlock,
            talentEnabled);
        break;
      case 2:
        castGpBlast(ecsEngine, attacker, saveProfile, attackerPet, attackerSkillInfo, unlock,
            talentEnabled);
        break;
      case 3:
        castRain(ecsEngine, attacker, saveProfile, attackerPet, attackerSkillInfo, unlock,
            talentEnabled);
        break;
      case 4:
        castDelayed(ecsEngine, attacker, saveProfile, attackerPet, attackerSkillInfo, unlock,
            talentEnabled);
        break;
      case 5:
        castHealing(ecsEngine, attacker, saveProfile, attackerPet, attackerSkillInfo, unlock,
            talentEnabled);
        break;
      case 6:
        castRectArea(ecsEngine, attacker, saveProfile, attackerPet, attackerSkillInfo, unlock,
            talentEnabled);
        break;
      case 7:
        castSpell(ecsEngine, attacker, saveProfile, attackerPet, attackerSkillInfo, unlock,
            talentEnabled);
        break;
      case 8:
        castProjectile(ecsEngine, attacker, saveProfile, attackerPet, attackerSkillInfo,
            unlock, talentEnabled);
        break;
      case 9:
        castBarlong(ecsEngine, attacker, saveProfile, attackerPet, attackerSkillInfo, unlock,
            talentEnabled);
        break;
      case 10:
        castBurst(ecsEngine, attacker, saveProfile, attackerPet, attackerSkillInfo, unlock,
            talentEnabled);
        break;
      case 11:
        castParkSummon(ecsEngine, attacker, saveProfile, attackerPet, attackerSkillInfo, unlock,
            talentEnabled);
        break;
      case 12:
        castImpact(ecsEngine, attacker, saveProfile, attackerPet, attackerSkillInfo, unlock,
            talentEnabled);
      default:
    }

  }
  
  /**
   * Summons a burst of spells after a one-second delay; the spell count, damage and cooldown are
   * fixed now and handed to FireSpellsTask.
   */
  private static void castBarlong(Engine engine, Entity sourceEntity, SaveProfile saveProfile, PetTable2.PetInfo petInfo,
                                  AttackSkillTable.AttackSkillInfo skillInfo, boolean unlocked, boolean showEffect) {
    PlayerState playerState = CacheRegistry.heroCache.get(sourceEntity);
    StateStack stateStack = EventChannels.stateStackMapper.get(sourceEntity);
    // The badge entry for pet id 9 supplies extra spells, and only when the pet is unlocked.
    PetConfig.PetEntry badgeEntry = saveProfile.badgeData.findPetByPetId(9);
    GemPowerManager.GemPowerState gemPowerState = ServiceLocator.get().getInstance(GemPowerManager.class).getStateById(petInfo.id);
    // A positive artifact value selects the rolled-damage path below; zero or less uses base
    // attack instead.
    float artifactBonus = saveProfile.epicArtifacts.get(9).getParamF1(petInfo.id);

    long damagePoints;
    if (artifactBonus > 0.0F) {
      // Worked example: a rolled 1000, talentDmg 0.5, artifact 0.2 and paramFloat1 150 give 1000 ×
      // 1.7 × 150 / 100 = 2550; the cast to long truncates any fraction.
      damagePoints = (long) (playerState.rollDamage(0.12F) * ((showEffect ? gemPowerState.talentDmg : 0.0F) + 1.0F + artifactBonus) * skillInfo.paramFloat1 / 100.0F);
    } else {
      // With no artifact, the base is baseAttack.value() rather than a rolled amount, and the
      // artifact term drops out of the multiplier.
      damagePoints = (long) (playerState.baseAttack.getValue() * ((showEffect ? gemPowerState.talentDmg : 0.0F) + 1.0F) * skillInfo.paramFloat1 / 100.0F);
    }

    // For example, param1 3 with badge param1 2 gives 5 spells when unlocked and 3 when locked.
    int spellCount = skillInfo.param1 + (unlocked ? badgeEntry.param1 : 0);
    int cooldown = skillInfo.param2;
    // Pushing a CallbackAction with no task attached marks the hero as busy; castSkill refuses
    // another cast while this action type is on the stack.
    stateStack.push(EntityFactory.obtainCallbackAction(1.0F, "skill", 1.0F, null));
    ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_barlong_summon.mp3");
    // The damage computed here is passed by value to the task, so later changes to attack or gems
    // do not affect spells already scheduled.
    GameHelper.spawnDelayed(engine, 1.0F, new FireSpellsTask(engine, spellCount, damagePoints, cooldown));
  }
  
  /**
   * Returns true only when a cast went ahead, which means skill progress was spent; every false
   * return happens before anything is consumed.
   */
  public static boolean castSkill(Engine engine, int value) {
    // While GameState.battleHeld is set, no skill is cast and nothing is consumed; the caller sees
    // false.
    if (GameState.battleHeld) return false;
    // value chooses the hero through GameHelper.findTargetByLine; a null entity or id -1 means no
    // hero was found there.
    Entity target = GameHelper.findTargetByLine(value);
    if (target == null || target.id == -1) return false;

    BattleState battleState = ServiceLocator.get().getInstance(BattleState.class);
    PlayerState playerState = CacheRegistry.heroCache.get(target);
    StateStack stateStack = EventChannels.stateStackMapper.get(target);

    // A CallbackAction still on the stack blocks the cast. The check comes before removeProgress,
    // so a refused cast keeps its progress.
    if (stateStack.contains(CallbackAction.typeId)) {
      return false;
    }

    // Progress is removed for the hero's typeId, and flag 128 is raised, only after both guards
    // have passed.
    battleState.removeProgress(playerState.typeId);
    Flags.addFlags(128);

    SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
    // The pet comes from the hero's sourceAttack.petId, and the skill is that pet's talentSkill,
    // so skillInfo.type below decides which cast method runs.
    PetTable2.PetInfo petInfo = saveProfile.petData.getPet(playerState.sourceAttack.petId);
    AttackSkillTable.AttackSkillInfo skillInfo = saveProfile.attackSkill.getSkill(petInfo.talentSkill);
    boolean unlocked = saveProfile.user.isUnlocked(petInfo.id);

    // Types 101 to 112 cast with talent effects switched on. Type 113 defers to dispatchSkill. Any
    // other type casts nothing, yet still returns true, with progress already spent and the sound
    // below still played.
    switch (skillInfo.type) {
      case 101: castBilly(engine, target, saveProfile, petInfo, skillInfo, unlocked, true); break;
      case 102: castRain(engine, target, saveProfile, petInfo, skillInfo, unlocked, true); break;
      case 103: castGpBlast(engine, target, saveProfile, petInfo, skillInfo, unlocked, true); break;
      case 104: castDelayed(engine, target, saveProfile, petInfo, skillInfo, unlocked, true); break;
      case 105: castHealing(engine, target, saveProfile, petInfo, skillInfo, unlocked, true); break;
      case 106: castRectArea(engine, target, saveProfile, petInfo, skillInfo, unlocked, true); break;
      case 107: castSpell(engine, target, saveProfile, petInfo, skillInfo, unlocked, true); break;
      case 108: castProjectile(engine, target, saveProfile, petInfo, skillInfo, unlocked, true); break;
      case 109: castBarlong(engine, target, saveProfile, petInfo, skillInfo, unlocked, true); break;
      case 110: castBurst(engine, target, saveProfile, petInfo, skillInfo, unlocked, true); break;
      case 111: castParkSummon(engine, target, saveProfile, petInfo, skillInfo, unlocked, true); break;
      case 112: castImpact(engine, target, saveProfile, petInfo, skillInfo, unlocked, true); break;
      case 113: dispatchSkill(engine, target, saveProfile, petInfo, skillInfo, unlocked); break;
    }

    SoundRouter soundRouter = ServiceLocator.get().getInstance(SoundRouter.class);
    // Sound effect 9 plays once for each cast that got past the guards, whatever the skill type
    // was.
    soundRouter.playEffect(9, 1L);
    return true;
  }
  
  /**
   * Schedules SpellSpawnTask for 0.7 seconds later, after pushing the busy CallbackAction and
   * playing the cast sound.
   */
  private static void castBilly(Engine engine, Entity characterEntity, SaveProfile saveProfile, PetTable2.PetInfo petInfo, AttackSkillTable.AttackSkillInfo skillInfo, boolean unlocked, boolean talentEnabled) {
    PlayerState characterState = CacheRegistry.heroCache.get(characterEntity);
    Size characterSize = EventChannels.sizeMapper.get(characterEntity);
    RenderState renderState = CacheRegistry.keyCache.get(characterEntity);
    StateStack actionStack = EventChannels.stateStackMapper.get(characterEntity);

    GemPowerManager gemPower = ServiceLocator.get().getInstance(GemPowerManager.class);
    GemPowerManager.GemPowerState gemState = gemPower.getStateById(petInfo.id);
    float artifactBonus = saveProfile.epicArtifacts.get(9).getParamF1(petInfo.id);

    float playerHeight = characterSize.height;
    // The vertical offset is half of the render state's alpha value, and it is subtracted together
    // with the fixed 14 further down.
    float playerOffsetY = renderState.alpha / 2.0F;
    float playerYPos = 14.0F;

    float range;
    long damagePoints;
    if (artifactBonus > 0.0F) {
      // The damage term always includes talentDmg, whatever talentEnabled says; only speed and
      // step below follow that switch.
      damagePoints = (long) (characterState.rollDamage(0.2F) * skillInfo.paramFloat2 * (gemState.talentDmg + 1.0F + artifactBonus));
      // With an artifact, the range is the width less 100, clamped at 0, so a width of 80 gives a
      // range of 0.
      range = Math.max(0.0F, characterSize.width - 100.0F);
    } else {
      // Without an artifact, damage starts from base plus bonus attack rather than a roll, and the
      // range is the full width.
      damagePoints = (long) ((characterState.baseAttack.getValue() + characterState.bonusAttack) * skillInfo.paramFloat2 * (gemState.talentDmg + 1.0F));
      range = characterSize.width;
    }

    float initialDelay = 0.5F;
    // Example: paramFloat3 2 with talentDuration 0.5 gives a speed of 3, or 2 when talents are
    // off.
    float speed = skillInfo.paramFloat3 * ((talentEnabled ? gemState.talentDuration : 0.0F) + 1.0F);
    // The 0.5 base is divided by 1 + talentFrequency and floored at 0.2. Frequency 1 gives 0.25,
    // and frequency 2 gives 0.1667, which is raised to 0.2.
    float interval = Math.max(0.2F, initialDelay / (gemState.talentFrequency + 1.0F));
    int step = talentEnabled ? gemState.step : 0;
    // Example: height 300 and alpha 1 give 300 − 0.5 − 14 = 285.5.
    float skillY = playerHeight - playerOffsetY - playerYPos;

    actionStack.push(EntityFactory.obtainCallbackAction(1.0F, "skill", 1.0F, null));
    ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_ts_billy.mp3");
    // The hero's level is passed through as the task's line argument, together with the unlock
    // flag.
    GameHelper.spawnDelayed(engine, 0.7F, new SpellSpawnTask(unlocked, engine, range, speed, damagePoints, interval, step, skillY, characterState.level));
  }
  
  /**
   * Spawns the effect entity at once; no CallbackAction is pushed and no sound is played, so
   * castSkill's busy check does not block a repeat cast.
   */
  private static void castSpell(Engine engine, Entity sourceEntity, SaveProfile saveProfile, PetTable2.PetInfo petInfo, AttackSkillTable.AttackSkillInfo skillInfo, boolean unlocked, boolean showEffect) {
    GemPowerManager gemPowerManager = ServiceLocator.get().getInstance(GemPowerManager.class);
    GemPowerManager.GemPowerState gemPowerState = gemPowerManager.getStateById(petInfo.id);
    PetConfig.PetEntry petEntry = saveProfile.badgeData.findPetByPetId(7);

    float artifactBonus = saveProfile.epicArtifacts.get(9).getParamF1(petInfo.id);

    // This multiplier scales param1 by talentDuration, not by any damage talent.
    float damageMultiplier = (showEffect ? gemPowerState.talentDuration : 0.0F) + 1.0F;
    // Example: talentArea 0.2 on an unlocked pet gives 1 + 0.2 + 0.5 = 1.7.
    float areaMultiplier = (showEffect ? gemPowerState.talentArea : 0.0F) + 1.0F + (unlocked ? 0.5F : 0.0F);
    // Badge pet 7's param1 is added after the scaling: a multiplier of 1.5, param1 4 and badge 2
    // give 1.5 × 4 + 2 = 8.
    float finalDamage = damageMultiplier * skillInfo.param1 + (unlocked ? petEntry.param1 : 0);
    // Both talentBuff and the artifact value scale paramFloat3 here; the artifact does not switch
    // branches as it does in the other casts.
    float playerAttack = skillInfo.paramFloat3 * ((showEffect ? gemPowerState.talentBuff : 0.0F) + 1.0F + artifactBonus);
    float attack = skillInfo.paramFloat2 + (unlocked ? petEntry.paramFloat1 : 0.0F);

    Size size = EventChannels.sizeMapper.get(sourceEntity);
    int step = showEffect ? gemPowerState.step : 0;

    // The hero's width and the fixed 160 are passed as placement arguments, together with the area
    // multiplier and gem step.
    Entity renderedEffect = UiUtils.spawn(engine, EntityFactory.obtainPurpleSmokeSkill(finalDamage, attack, playerAttack, size.width, 160.0F, areaMultiplier, step));
    // The new entity is linked to the "gp_spell" atlas entry so that it can render.
    CacheRegistry.atlas.link(renderedEffect, "gp_spell");
  }

  /**
   * Pushes the busy CallbackAction first, then schedules GoldFlashTask after 0.5 seconds with one
   * scalar amount.
   */
  private static void castBurst(Engine engine, Entity sourceEntity, SaveProfile saveProfile, PetTable2.PetInfo petInfo, AttackSkillTable.AttackSkillInfo skillInfo, boolean unlocked, boolean showEffect) {
    StateStack actionStack = EventChannels.stateStackMapper.get(sourceEntity);
    actionStack.push(EntityFactory.obtainCallbackAction(1.0F, "skill", 1.0F, null));

    GemPowerManager gemPowerManager = ServiceLocator.get().getInstance(GemPowerManager.class);
    GemPowerManager.GemPowerState gemPowerState = gemPowerManager.getStateById(petInfo.id);
    float artifactBonus = saveProfile.epicArtifacts.get(9).getParamF1(petInfo.id);
    PetConfig.PetEntry petEntry = saveProfile.badgeData.findPetByPetId(10);

    // Like castSpell, this scales param1 by talentDuration.
    float damageMultiplier = (showEffect ? gemPowerState.talentDuration : 0.0F) + 1.0F;
    // The bonus comes from the badge entry for pet id 10, read as paramFloat1, and is added
    // unscaled.
    float totalDamage = damageMultiplier * skillInfo.param1 + (unlocked ? petEntry.paramFloat1 : 0.0F);
    // The artifact value is added rather than multiplied. Example: 1.0 × 10 + 0.5 + 0.2 = 10.7.
    float finalDamage = totalDamage + artifactBonus;

    float delay = 0.5F;
    GoldFlashTask task = new GoldFlashTask(finalDamage);
    GameHelper.spawnDelayed(engine, delay, task);
  }


  /**
   * Damage is always rolled here, and the artifact simply joins the multiplier instead of choosing
   * a branch.
   */
  private static void castProjectile(Engine engine, Entity sourceEntity, SaveProfile saveProfile, PetTable2.PetInfo petInfo, AttackSkillTable.AttackSkillInfo skillInfo, boolean unlocked, boolean showEffect) {
    PlayerState characterState = CacheRegistry.heroCache.get(sourceEntity);
    StateStack actionStack = EventChannels.stateStackMapper.get(sourceEntity);

    GemPowerManager gemPowerManager = ServiceLocator.get().getInstance(GemPowerManager.class);
    GemPowerManager.GemPowerState gemPowerState = gemPowerManager.getStateById(petInfo.id);
    float artifactBonus = saveProfile.epicArtifacts.get(9).getParamF1(petInfo.id);

    // Push action component
    actionStack.push(EntityFactory.obtainCallbackAction(1.0F, "skill", 1.0F, null));

    // The integer param1 is widened to float and passed on as the task's vertical position.
    float baseY = skillInfo.param1;
    // Calculate damage
    float multiplier = (showEffect ? gemPowerState.talentDmg : 0.0F) + 1.0F + artifactBonus;
    // Example: a roll of 500, multiplier 1.4 and paramFloat1 200 give 500 × 1.4 × 200 / 100 =
    // 1400.
    long damage = (long) (characterState.rollDamage() * multiplier * skillInfo.paramFloat1 / 100.0F);

    // The hero's level is handed to ColorFlashTask as its target line.
    int targetLine = characterState.level;
    int step = showEffect ? gemPowerState.step : 0;

    float delay = 0.5F;
    ColorFlashTask task = new ColorFlashTask(engine, baseY, damage, targetLine, step);
    GameHelper.spawnDelayed(engine, delay, task);
  }


  /**
   * Heals every defender immediately; the animation and sound follow after the heal has been
   * applied.
   */
  private static void castHealing(Engine engine, Entity sourceEntity, SaveProfile saveProfile, PetTable2.PetInfo petInfo, AttackSkillTable.AttackSkillInfo skillInfo, boolean unlocked, boolean showEffect) {
    StateStack actionStack = EventChannels.stateStackMapper.get(sourceEntity);

    GemPowerManager gemPowerManager = ServiceLocator.get().getInstance(GemPowerManager.class);
    GemPowerManager.GemPowerState gemPowerState = gemPowerManager.getStateById(petInfo.id);
    float artifactBonus = saveProfile.epicArtifacts.get(9).getParamF1(petInfo.id);
    // Badge pet 5's param1 adds to the heal percentage, and only when the pet is unlocked.
    PetConfig.PetEntry petEntry = saveProfile.badgeData.findPetByPetId(5);

    // Calculate healing amount
    float healingScale = (showEffect ? gemPowerState.talentDmg : 0.0F) + 1.0F + artifactBonus;
    float healBonus = unlocked ? petEntry.param1 : 0;
    // The heal is based on the hero's Size height. Example: height 1000, scale 1.3, paramFloat1 20
    // and bonus 5 give 1000 × 1.3 × 25 / 100 = 325.
    long totalHeal = (long) (EventChannels.sizeMapper.get(sourceEntity).height * healingScale * (skillInfo.paramFloat1 + healBonus) / 100.0F);

    // Apply healing to defenders
    EntityBag<Entity> defenderBag = CacheRegistry.defender;
    // The size is read once before the loop; an empty defender bag heals nobody but still plays
    // the animation and sound.
    int defenderCount = defenderBag.size();
    for (int i = 0; i < defenderCount; i++) {
      Entity defender = defenderBag.get(i);
      GameHelper.applyHeal(engine, defender, totalHeal);
    }

    // Visual effect on player
    if (gemPowerState.step > 0 && showEffect) {
      // The orb sprite appears only when the gem step is above 0 and talents are on.
      GameHelper.applyAction(engine, sourceEntity, EffectFactory.createSpriteEffectAction(1.0F, "orb_skill_bg", 178, 177, 0.0F, 0.0F, true));
    }

    // Trigger healing action animation
    actionStack.push(EntityFactory.obtainCallbackAction(1.0F, "skill", 1.0F, null));

    // Play healing sound
    MusicManager musicManager = ServiceLocator.get().getInstance(MusicManager.class);
    musicManager.playSound("sfx_healing.mp3");
  }


  /**
   * Works out damage and spawn interval now, and hands SpawnMissTask to the pushed CallbackAction
   * instead of scheduling it through spawnDelayed.
   */
  private static void castParkSummon(Engine engine, Entity sourceEntity, SaveProfile saveProfile, PetTable2.PetInfo petInfo, AttackSkillTable.AttackSkillInfo skillInfo, boolean unlocked, boolean showEffect) {
    PlayerState playerState = CacheRegistry.heroCache.get(sourceEntity);
    StateStack stateStack = EventChannels.stateStackMapper.get(sourceEntity);

    GemPowerManager gemPowerManager = ServiceLocator.get().getInstance(GemPowerManager.class);
    GemPowerManager.GemPowerState gemPowerState = gemPowerManager.getStateById(petInfo.id);
    // Badge pet 11's param1 and paramFloat1 are used below whether or not the pet is unlocked.
    PetConfig.PetEntry petEntry = saveProfile.badgeData.findPetByPetId(11);
    float artifactBonus = saveProfile.epicArtifacts.get(9).getParamF1(petInfo.id);

    // Debug output for damage multiplier
    System.out.println("gemPower.talentDmg=" + gemPowerState.talentDmg);

    // Calculate impact damage
    float impactMultiplier = (showEffect ? gemPowerState.talentDmg : 0.0F);

    // talentDmg is added to the percentage factor with no +1 base, unlike the other casts.
    long impactDamage;
    if (artifactBonus > 0.0F) {
      // When artifact exists, use rolled damage with different multiplier
      float rolledDamage = playerState.rollDamage(0.1F);
      // Example: a roll of 1000, badge param1 20, paramFloat1 80, artifact 0.3 and talent 0.5 give
      // 1000 × (1.0 + 0.3 + 0.5) = 1800.
      impactDamage = (long) (rolledDamage * ((petEntry.param1 + skillInfo.paramFloat1) / 100.0F + artifactBonus + impactMultiplier));
    } else {
      // Without artifact, use base attack with different multiplier
      float baseAttack = playerState.getAttack();
      // Example: attack 1000 and the same 100 percent with talent 0.5 give 1000 × 1.5 = 1500.
      impactDamage = (long) (baseAttack * ((petEntry.param1 + skillInfo.paramFloat1) / 100.0F + impactMultiplier));
    }

    // Calculate spawn interval
    float spawnInterval = Math.max(0.5F, skillInfo.paramFloat3 / (petEntry.paramFloat1 + 1.0F + (showEffect ? gemPowerState.talentFrequency : 0.0F)));

    // Play summon sound
    MusicManager musicManager = ServiceLocator.get().getInstance(MusicManager.class);
    // The summon sound plays at cast time, before the task's 0.8 delay.
    musicManager.playSound("sfx_park_summon.mp3");

    // Set delayed miss spawning
    float delay = 0.8F;
    // The interval was floored at 0.5 above. Example: 3 / (0.5 + 1 + 1) = 1.2, while 1 / 2.5 = 0.4
    // is raised to 0.5.
    SpawnMissTask task = new SpawnMissTask(engine, spawnInterval, impactDamage, unlocked, sourceEntity);
    stateStack.push(EntityFactory.obtainCallbackAction(delay, "skill", 1.0F, task));
  }


  private static void castRectArea(Engine engine, Entity sourceEntity, SaveProfile saveProfile, PetTable2.PetInfo petInfo, AttackSkillTable.AttackSkillInfo skillInfo, boolean unlocked, boolean showEffect) {
    PlayerState playerState = CacheRegistry.heroCache.get(sourceEntity);
    StateStack stateStack = EventChannels.stateStackMapper.get(sourceEntity);

    GemPowerManager gemPowerManager = ServiceLocator.get().getInstance(GemPowerManager.class);
    GemPowerManager.GemPowerState gemPowerState = gemPowerManager.getStateById(petInfo.id);
    float artifactBonus = saveProfile.epicArtifacts.get(9).getParamF1(petInfo.id);
    PetConfig.PetEntry petEntry = saveProfile.badgeData.findPetByPetId(6);
    Size size = EventChannels.sizeMapper.get(sourceEntity);

    // Calculate damage output
    long calculatedDamage;
    if (artifactBonus > 0.0F) {
      // Badge pet 6's param1 adds to the percentage only when unlocked, in both branches.
      calculatedDamage = (long) (playerState.rollDamage(0.3F) * ((showEffect ? gemPowerState.talentDmg : 0.0F) + 1.0F + artifactBonus) * (skillInfo.paramFloat1 + (unlocked ? petEntry.param1 : 0)) / 100.0F);
    } else {
      // Without an artifact, getDamage replaces the 0.3 roll and the artifact term drops out.
      calculatedDamage = (long) (playerState.getDamage() * ((showEffect ? gemPowerState.talentDmg : 0.0F) + 1.0F) * (skillInfo.paramFloat1 + (unlocked ? petEntry.param1 : 0)) / 100.0F);
    }

    float centerX = size.width;
    float centerY = size.height - 100.0F;
    float skillParam = skillInfo.paramFloat3;
    int level = playerState.level;

    // Define rectangular area
    Rectangle rect = new Rectangle();
    // Example: talentArea 0.5 on an unlocked pet gives a width of 1.5 × 600 + 240 = 1140 and a
    // height of 1.5 × 400 + 100 = 700.
    rect.width = ((showEffect ? gemPowerState.talentArea : 0.0F) + 1.0F) * 600.0F + (unlocked ? 240 : 0);
    rect.height = ((showEffect ? gemPowerState.talentArea : 0.0F) + 1.0F) * 400.0F + (unlocked ? 100 : 0);
    // The centre sits 50 above centerY when unlocked and 100 above it otherwise, with centerY
    // itself set to the height less 100.
    rect.setCenter(centerX, (unlocked ? 50 : 100) + centerY);

    // Delay rock slide task
    float delay = 0.7F;
    // The task runs from the pushed CallbackAction with delay 0.7; heroes of typeId 13 play
    // "skill2" and all others play "skill".
    RockSkillTask task = new RockSkillTask(engine, centerX, centerY, unlocked, rect, skillParam, level, calculatedDamage);

    // Determine animation type
    String animation = playerState.typeId == 13 ? "skill2" : "skill";

    // Apply action
    stateStack.push(EntityFactory.obtainCallbackAction(delay, animation, 1.0F, task));
  }


  private static void castImpact(Engine engine, Entity sourceEntity, SaveProfile saveProfile, PetTable2.PetInfo petInfo, AttackSkillTable.AttackSkillInfo skillInfo, boolean unlocked, boolean showEffect) {
    PlayerState playerState = CacheRegistry.heroCache.get(sourceEntity);
    StateStack stateStack = EventChannels.stateStackMapper.get(sourceEntity);

    GemPowerManager gemPowerManager = ServiceLocator.get().getInstance(GemPowerManager.class);
    GemPowerManager.GemPowerState gemPowerState = gemPowerManager.getStateById(petInfo.id);

    int stage = playerState.sourceAttack.level;
    float multiplier;
    float damage;

    // A sourceAttack level of 200 or more switches to a 0.5 roll instead of getAttack; the
    // multiplier is computed the same way in both branches.
    if (stage >= 200) {
      damage = playerState.rollDamage(0.5F);
      multiplier = skillInfo.paramFloat1 / 100.0F + (showEffect ? gemPowerState.talentDmg : 0.0F);
    } else {
      damage = playerState.getAttack();
      multiplier = skillInfo.paramFloat1 / 100.0F + (showEffect ? gemPowerState.talentDmg : 0.0F);
    }
    long baseDamage = (long) (damage * multiplier);
    // talentArea is capped at 2, so this factor never exceeds 3, and it is 1 when talents are off.
    float damageMultiplier = Math.min(2.0F, showEffect ? gemPowerState.talentArea : 0.0F) + 1.0F;

    // A ClawAttack is added only when none is on the stack; otherwise the cast changes nothing. No
    // CallbackAction is pushed, so castSkill's busy check never blocks this type.
    if (!stateStack.contains(ClawAttack.TYPE_ID)) {
      stateStack.push(EntityFactory.obtainClawAttack(baseDamage, CacheRegistry.alien, damageMultiplier));
    }
  }

  private static void castGpBlast(Engine engine, Entity sourceEntity, SaveProfile saveProfile, PetTable2.PetInfo petInfo, AttackSkillTable.AttackSkillInfo skillInfo, boolean unlocked, boolean showEffect) {
    PlayerState playerState = CacheRegistry.heroCache.get(sourceEntity);
    StateStack stateStack = EventChannels.stateStackMapper.get(sourceEntity);

    GemPowerManager gemPowerManager = ServiceLocator.get().getInstance(GemPowerManager.class);
    GemPowerManager.GemPowerState gemPowerState = gemPowerManager.getStateById(petInfo.id);
    float artifactBonus = saveProfile.epicArtifacts.get(9).getParamF1(petInfo.id);

    long blastDamage;
    if (artifactBonus > 0.0F) {
      // The damage term always uses talentDmg; only the vertical position and step respect
      // showEffect.
      blastDamage = (long) (playerState.rollDamage() * (skillInfo.paramFloat1 / 100.0F) * (gemPowerState.talentDmg + 1.0F + artifactBonus));
    } else {
      blastDamage = (long) (playerState.getDamage() * (skillInfo.paramFloat1 / 100.0F) * (gemPowerState.talentDmg + 1.0F));
    }

    float baseY = skillInfo.paramFloat3 * ((showEffect ? gemPowerState.talentDuration : 0.0F) + 1.0F);
    // Example: paramFloat2 0.6 with frequency 1 gives 0.3, and results below 0.15 are raised to
    // 0.15.
    float interval = Math.max(0.15F, skillInfo.paramFloat2 / (gemPowerState.talentFrequency + 1.0F));
    int step = showEffect ? gemPowerState.step : 0;

    stateStack.push(EntityFactory.obtainCallbackAction(1.0F, "skill", 1.0F, null));

    // The arrows target CacheRegistry.alien and use the hero's level and the gem step.
    Entity renderedEffect = UiUtils.spawn(engine, EntityFactory.obtainMultiArrowBehavior(baseY, interval, 1.0F, blastDamage, CacheRegistry.alien, playerState.level, step));

    CacheRegistry.atlas.link(renderedEffect, "gp_spell");
  }


  private static void castDelayed(Engine engine, Entity sourceEntity, SaveProfile saveProfile, PetTable2.PetInfo petInfo, AttackSkillTable.AttackSkillInfo skillInfo, boolean unlocked, boolean showEffect) {
    StateStack stateStack = EventChannels.stateStackMapper.get(sourceEntity);

    GemPowerManager gemPowerManager = ServiceLocator.get().getInstance(GemPowerManager.class);
    GemPowerManager.GemPowerState gemPowerState = gemPowerManager.getStateById(petInfo.id);

    // Push initial action
    stateStack.push(EntityFactory.obtainCallbackAction(1.0F, "skill", 1.0F, null));

    // Delay the effect broadcast task
    float delay = 0.8F;
    // The work is deferred: EffectBroadcastTask receives every input and runs after 0.8 seconds,
    // with no damage computed here.
    EffectBroadcastTask effectTask = new EffectBroadcastTask(saveProfile, petInfo, skillInfo, showEffect, gemPowerState, unlocked, engine);
    GameHelper.spawnDelayed(engine, delay, effectTask);
  }


  private static void castRain(Engine engine, Entity sourceEntity, SaveProfile saveProfile, PetTable2.PetInfo petInfo, AttackSkillTable.AttackSkillInfo skillInfo, boolean unlocked, boolean showEffect) {
    // Fetch all required components
    PlayerState playerState = CacheRegistry.heroCache.get(sourceEntity);
    StateStack stateStack = EventChannels.stateStackMapper.get(sourceEntity);

    // Get gem power data
    GemPowerManager gemPowerManager = ServiceLocator.get().getInstance(GemPowerManager.class);
    GemPowerManager.GemPowerState gemPowerState = gemPowerManager.getStateById(petInfo.id);
    // The two branches below differ only in the damage base and the artifact term; timing, area
    // and step are computed the same way in both.
    float artifactBonus = saveProfile.epicArtifacts.get(9).getParamF1(petInfo.id);

    // Calculate damage
    float damageBase;
    float damageMultiplier;
    if (artifactBonus > 0.0F) {
      damageBase = playerState.rollDamage(0.2F);
      damageMultiplier = (showEffect ? gemPowerState.talentDmg : 0.0F) + 1.0F + artifactBonus;
      // Example: a roll of 800, multiplier 1.7 and paramFloat1 150 give 800 × 1.7 × 150 / 100 =
      // 2040, kept as a float.
      float totalDamage = damageBase * damageMultiplier * skillInfo.paramFloat1 / 100.0F;

      // Example: param1 5 with talentDuration 0.4 gives a span of 7.
      float rainSpan = skillInfo.param1 * ((showEffect ? gemPowerState.talentDuration : 0.0F) + 1.0F);
      float dropInterval = skillInfo.param2;
      // paramFloat3 is divided by 1 + frequency and floored at 0.2.
      float attackInterval = Math.max(0.2F, skillInfo.paramFloat3 / ((showEffect ? gemPowerState.talentFrequency : 0.0F) + 1.0F));
      int targetLine = playerState.level;
      float areaMultiplier = (showEffect ? gemPowerState.talentArea : 0.0F) + 1.0F + (unlocked ? 0.5F : 0.0F);
      int gemStep = showEffect ? gemPowerState.step : 0;

      // Play sounds
      MusicManager musicManager = ServiceLocator.get().getInstance(MusicManager.class);
      // Both sounds play at cast time; the task waits 0.5 seconds inside the pushed
      // CallbackAction.
      musicManager.playSound("sfx_cast_watson.mp3");
      musicManager.playSound("sfx_rain_drop.mp3");

      // Spawn delayed spell casting task
      float delay = 0.5F;
      SpellCastTask castTask = new SpellCastTask(
          engine,
          rainSpan,
          totalDamage,
          areaMultiplier,
          attackInterval,
          dropInterval,
          targetLine,
          gemStep
      );

      // Apply action with delay
      stateStack.push(EntityFactory.obtainCallbackAction(delay, "skill", 1.0F, castTask));
    } else {
      // Without an artifact, getDamage replaces the 0.2 roll and the multiplier omits the artifact
      // term.
      damageBase = playerState.getDamage();
      damageMultiplier = (showEffect ? gemPowerState.talentDmg : 0.0F) + 1.0F;
      float totalDamage = damageBase * damageMultiplier * skillInfo.paramFloat1 / 100.0F;

      float rainSpan = skillInfo.param1 * ((showEffect ? gemPowerState.talentDuration : 0.0F) + 1.0F);
      float dropInterval = skillInfo.param2;
      float attackInterval = Math.max(0.2F, skillInfo.paramFloat3 / ((showEffect ? gemPowerState.talentFrequency : 0.0F) + 1.0F));
      int targetLine = playerState.level;
      float areaMultiplier = (showEffect ? gemPowerState.talentArea : 0.0F) + 1.0F + (unlocked ? 0.5F : 0.0F);
      int gemStep = showEffect ? gemPowerState.step : 0;

      // Play sounds
      MusicManager musicManager = ServiceLocator.get().getInstance(MusicManager.class);
      musicManager.playSound("sfx_cast_watson.mp3");
      musicManager.playSound("sfx_rain_drop.mp3");

      // Spawn delayed spell casting task
      float delay = 0.5F;
      SpellCastTask castTask = new SpellCastTask(
          engine,
          rainSpan,
          totalDamage,
          areaMultiplier,
          attackInterval,
          dropInterval,
          targetLine,
          gemStep
      );

      // Apply action with delay
      stateStack.push(EntityFactory.obtainCallbackAction(delay, "skill", 1.0F, castTask));
    }
  }


}
