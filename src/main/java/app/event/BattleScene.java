/*
 * Central handler for battle messages. processWith switches on the message id, unpacks the event's
 * fields and calls one handler per message. The handlers work on the shared BattleState,
 * SaveProfile and MusicManager from the ServiceLocator and on the entity caches. A stage runs
 * under exactly one of WaveController, LaneController or StageController: startStage and
 * advanceWave choose it by the same rule, and runController keeps the other two finished. Damage
 * flows from onDamage through countDamage and showDamage into onDeath, which can end the stage
 * through finishStage.
 */
package app.event;

import app.battle.ActorFactory;
import app.battle.Assets;
import app.battle.CacheRegistry;
import app.battle.GameLoop;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.BattleSkills;
import app.battle.skill2.GameHelper;
import app.battle.skill2.HitTracker;
import app.battle.skill2.SkillCaster;
import app.battle.skill2.SkillCaster2;
import app.battle.skill2.SkillDispatcher;
import app.battle.skill2.SkillEffects;
import app.battle.state.CharacterComponent;
import app.battle.state.PlayerState;
import app.battle.state.RenderState;
import app.battle2.ArtifactStateResolver;
import app.battle2.BattleState;
import app.battle2.SaveData;
import app.battle3.LaneController;
import app.battle3.OrbLauncher;
import app.battle3.StageController;
import app.battle3.WaveController;
import app.component.ColorBar;
import app.component.Health;
import app.component.Size;
import app.config.table.AttackSkillTable;
import app.config.table.BoostTable;
import app.config.table.ChapterTable;
import app.config.table.PetTable2;
import app.config.table.TalentTable;
import app.director.ServiceLocator;
import ecs.Action;
import ecs.Engine;
import ecs.Entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.kusoman.game.core.EventChannels;

/**
 * The battle's message handler: every {@link MessageEvent} queued on the game loop's dispatch
 * system ends here. The id picks the handler; the senders fill the fields as noted on each one.
 * Messages for the screens (result, home, HUD effects) are passed on to the EventBus with the ids
 * GameApp handles.
 */
public class BattleScene extends ComponentSystem<MessageEvent> {
    /** Hero lane the battle starts on (1 top, 2 middle, 3 bottom). */
    static final int START_LANE = 2;
    /** The endless (unlimited) challenge: its stages come from the server's challenge rules. */
    static final int ENDLESS_CHAPTER = 102;
    /** Where the dragons enter the field; they march right from here. */
    static final float DEFENDER_START_X = 80f;
    /** Pointer travel inside the boss box that counts as one swipe hit. */
    static final float SWIPE_THRESHOLD = 200f;
    /** Seconds a damage number stays up. */
    static final float DAMAGE_TEXT_LIFE = 0.8f;

    /**
     * Tracks pointer travel over the swipe target. It is created in process, has a target only
     * between messages 28 and 29, and loses it whenever the field is cleared.
     */
    private HitTracker swipeTracker;

    @Override
    public void process(Engine world) {
        super.process(world);
        swipeTracker = new HitTracker(world);
        swipeTracker.setThreshold(SWIPE_THRESHOLD);
        // No controller runs until startStage picks one.
        runController(null);
    }

    /** Only the controller that runs the current chapter steps; none outside a battle. */
    private void runController(Class<? extends Action> controller) {
        // Calls setFinished(true) on every controller except the one named; passing null stops all
        // three, as process, finishStage and endBattle do.
        world.getSystem(WaveController.class).setFinished(controller != WaveController.class);
        world.getSystem(LaneController.class).setFinished(controller != LaneController.class);
        world.getSystem(StageController.class).setFinished(controller != StageController.class);
    }

    @Override
    public void processWith(MessageEvent event, Engine world) {
        // Stored first because every handler below reads the world field instead of taking the
        // engine as a parameter.
        this.world = world;
        switch (event.message) {
            case 2: onDrag(event.arg1, event.arg2); break;
            case 3: startStage((int) event.arg1, event.arg2); break;
            case 4: onDamage((Entity) event.obj1, (Entity) event.obj2, event.arg1, event.arg4); break;
            case 5: onFlee((Entity) event.obj1); break;
            case 7: onAnimationEvent((Entity) event.obj1, (String) event.obj2, 1); break;
            case 75: onAnimationEvent((Entity) event.obj1, (String) event.obj2, event.arg2); break;
            case 8: switchLane((int) event.arg1); break;
            case 30: moveHero(-1); break;
            case 31: moveHero(1); break;
            case 9: advanceWave(); break;
            case 13: onAttackInput((int) event.arg1); break;
            // Ending a held attack also ends orb aiming, pairing with message 32, which begins it.
            case 33: state().releaseAttack(); world.getSystem(OrbLauncher.class).finishAiming(); break;
            case 17: gainEnergy(event.argf1); break;
            case 32: world.getSystem(OrbLauncher.class).beginAiming(); break;
            case 18: finishStage(true); break;
            case 19: restartStage(); break;
            // Several ids share a handler: 20 and 26 both leave the battle, 19 and 79 both
            // restart, the four slide phases share onSlideAttack, and five stat messages share
            // refreshHeroStats.
            case 20:
            case 26: endBattle(); break;
            case 21: resumeBattle(); break;
            case 22: SkillEffects.applyAllEffects(world); break;
            case 27: onSaveTime(event.arg1); break;
            case 28: startBossSwipe(); break;
            case 29: endBossSwipe(); break;
            case 34: onOrbReturned((TalentTable.TalentInfo) event.obj1, (Entity) event.obj2); break;
            case 35: onOrbReturned((TalentTable.TalentInfo) event.obj1, null); break;
            case 36: onOrbLaunched(); break;
            case 40: onTargetSelected(); break;
            case 42: onGameReady(); break;
            case 44: onDoubleTap((Entity) event.obj1); break;
            case 45: onIntroChapter(); break;
            case 46: onBulletScreenTip(); break;
            case 47: onHeroFled((int) event.arg1, event.arg2, event.arg3); break;
            case 52: onSwipeHit((Entity) event.obj1, (int) event.arg1, event.arg2); break;
            case 54: onShieldCharged(); break;
            case 68: releaseShield(); break;
            case 60: onParkAttack((float) event.arg1, event.arg2); break;
            case 61: onEnemyAttack(); break;
            case 69: onSwordmanAttack((AttackSkillTable.AttackSkillInfo) event.obj1, (String) event.obj2); break;
            case 74: onTrackerReached(); break;
            case 77: onSpecialChapter(); break;
            case 79: restartStage(); break;
            case 48: startEndless((int) event.arg1); break;
            case 11:
            case 12:
            case 64:
            case 66: onSlideAttack(event.message); break;
            case 15: onPetLevelUp((PetTable2.PetInfo) event.obj1); break;
            case 16: SkillCaster.castSkill(world, (int) event.arg1); break;
            case 25: reviveDragon((int) event.arg1, (int) event.arg2); break;
            case 73: castSwordsmanSkill((int) event.arg1); break;
            case 51: summonDragon(event.arg1, (int) event.arg2, (int) event.arg3, event.arg4); break;
            case 23:
            case 50:
            case 65:
            case 70:
            case 72: refreshHeroStats(); break;
            case 78: onEnding(); break;
            // Ids with no case are ignored.
            default:
                break;
        }
    }

    private static BattleState state() {
        // Looked up on every call rather than cached in a field.
        return ServiceLocator.get().getInstance(BattleState.class);
    }

    private static SaveProfile profile() {
        return ServiceLocator.get().getInstance(SaveProfile.class);
    }

    private static MusicManager music() {
        return ServiceLocator.get().getInstance(MusicManager.class);
    }

    /**
     * Chapters 100 and 103 to 106 run lane by lane from their wave file (their result is the
     * chapter summary); one with wave_ids (103, the mirror heroes, whose dialog loads no wave
     * file) builds its waves like the normal chapters.
     */
    private static boolean isLaneChapter(ChapterTable.Chapter chapter) {
        // For example, 104 with no wave ids is a lane chapter, while 103 with wave ids and 101 are
        // not. 102 also passes this test, but callers check the endless chapter first, so it never
        // reaches the lane controller.
        return chapter.id >= 100 && chapter.id <= 106 && chapter.id != 101 && !chapter.hasWaves();
    }

    // ---------------------------------------------------------------- stage flow

    /**
     * Message 3: enters stage arg2 of chapter arg1 (sent with the chapter start and followed by
     * the switch to the battle screen). The field is cleared, the hero is placed and the
     * chapter's controller starts its schedule.
     */
    void startStage(int chapterId, int stage) {
        ChapterTable.Chapter chapter = profile().chapter.get(chapterId);
        // An unknown chapter id leaves the field and the state untouched.
        if (chapter == null) {
            return;
        }
        // The old stage's entities go before the state restarts, so nothing from the previous
        // stage survives into the new one.
        clearField();
        BattleState state = state();
        // Stage numbers below 1 start stage 1; for example, 0 or -2 become 1.
        state.start(chapter, Math.max(1, stage));

        Entity hero = ActorFactory.createHeroCharacter(world, START_LANE, profile().user.getHeroLevel());
        // The hero is published globally before the defenders spawn and the controller starts,
        // because the input and damage handlers find it through GameState.hero.
        GameState.hero = hero;
        CharacterComponent character = CacheRegistry.coinCache.getSafe(hero);
        if (character != null) {
            // Kept in step with the lane the hero was created on, which switchLane later moves
            // from.
            character.lane = START_LANE;
        }

        spawnDefenders(state);

        // Same three-way choice as in advanceWave, so the controller started here is the one that
        // is later advanced.
        if (chapter.id == ENDLESS_CHAPTER) {
            runController(StageController.class);
            world.getSystem(StageController.class).restartStage();
        } else if (isLaneChapter(chapter)) {
            runController(LaneController.class);
            world.getSystem(LaneController.class).loadWave();
        } else {
            runController(WaveController.class);
            world.getSystem(WaveController.class).prepare();
        }
        // Set only after the controller has its schedule.
        state.loaded = true;
    }

    /**
     * The dragons placed in the top, middle and bottom slots (picked by BattleState.start) enter
     * their fightlines at their current levels.
     */
    private void spawnDefenders(BattleState state) {
        // Indices 0 to 2 are the top, middle and bottom slots, so the loop's lane is the index
        // plus 1. A pet id of 0 marks an empty slot, and a pet missing from the table is skipped.
        int[] slots = {state.primaryTarget, state.secondaryTarget, state.tertiaryTarget};
        for (int lane = 1; lane <= slots.length; lane++) {
            int petId = slots[lane - 1];
            if (petId == 0) {
                continue;
            }
            PetTable2.PetInfo pet = profile().petData.getPet(petId);
            if (pet != null) {
                ActorFactory.createDefender(world, DEFENDER_START_X, pet, profile().user.getDragonLevel(petId), lane);
            }
        }
    }

    /**
     * Message 48 (the endless dialog's start, its ticket spent): the endless chapter from the
     * picked wave, which the stage controller reads as its first stage.
     */
    private void startEndless(int wave) {
        state().bossKills = wave;
        GameHelper.startChapter(profile().chapter.get(ENDLESS_CHAPTER), 1);
    }

    /**
     * Message 19 (restart from the pause menu, the stage result's restart and next stage, which
     * raises the stage index first) and 79 (retry): the stage at the state's index again.
     */
    private void restartStage() {
        BattleState state = state();
        // With no current chapter, or one whose id is 0, there is nothing to restart.
        if (state.currentWave == null || state.currentWave.id == 0) {
            return;
        }
        // The chapter and stage index are read here and passed to startStage, which restarts the
        // state with them.
        startStage(state.currentWave.id, state.stageIndex);
        // Unpaused only after the field is rebuilt, so the first frame runs on the new stage.
        ServiceLocator.get().getInstance(GameLoop.class).unpause();
        // The battle screen shows the stage again (1023: HUD and backdrop of the next scene).
        GameHelper.eventBus().post(1023, null);
    }

    /** Destroys every entity of the previous stage. */
    private void clearField() {
        // Global references are dropped first, so no handler reaches an entity that is being
        // destroyed.
        GameState.hero = null;
        GameState.boss = null;
        GameState.currentBoss = null;
        swipeTracker.setTarget(null);
        // Every system's item list is walked from its end. An entity that belongs to several
        // systems is met more than once, and the isAlive check keeps it from being destroyed
        // again.
        for (int i = world.getSystems().size() - 1; i >= 0; i--) {
            Action system = world.getSystems().get(i);
            for (int j = system.getItems().size() - 1; j >= 0; j--) {
                Entity entity = system.getItems().get(j);
                if (GameHelper.isAlive(entity)) {
                    entity.destroy();
                }
            }
        }
    }

    /**
     * Message 9: the current wave is used up, so the controller that runs this chapter moves to
     * its next wave (endless stages to the next stage).
     */
    private void advanceWave() {
        BattleState state = state();
        // Ignored before a stage starts and after it ends, so a late wave message cannot move a
        // stopped controller.
        if (!state.active) {
            return;
        }
        if (state.currentWave.id == ENDLESS_CHAPTER) {
            world.getSystem(StageController.class).advanceStage();
        } else if (isLaneChapter(state.currentWave)) {
            world.getSystem(LaneController.class).advanceWave();
        } else {
            world.getSystem(WaveController.class).advanceWave();
        }
    }

    /**
     * Message 18: the field is empty and nothing is pending, so the stage is won. Also used with
     * false when the hero falls. The result screen is asked for with 1022.
     */
    private void finishStage(boolean won) {
        BattleState state = state();
        // Runs once per stage, so the hero dying and the field emptying close together cannot both
        // report a result.
        if (!state.active || state.finished) {
            return;
        }
        // finished and active are set before anything else, so a re-entrant call returns at the
        // guard.
        state.finished = true;
        state.won = won;
        state.active = false;
        // The stage's controller stops with it (no further end checks or tips over the result).
        runController(null);
        // The result is filled in for both outcomes, but only a win is written to the save.
        state.fillResult();
        if (won) {
            recordResult(state);
            music().playSound("sfx_win.mp3");
        } else {
            music().playSound("sfx_fail.mp3");
        }
        GameHelper.eventBus().post(1022, null);
    }

    /**
     * A won stage keeps its stars in the player's results and opens the next stage, after the
     * fourth the first stage of the next chapter (what the stage result's next button asks for).
     */
    private void recordResult(BattleState state) {
        SaveData user = profile().user;
        int chapterId = state.currentWave.id;
        // Example: winning stage 2 of chapter 7 stores its stars and unlocks stage 3 with 0 stars.
        // Winning stage 4 instead unlocks stage 1 of chapter 8, if the profile has that chapter.
        user.unlockResult(chapterId, state.stageIndex, state.stars);
        if (state.stageIndex < 4) {
            user.unlockResult(chapterId, state.stageIndex + 1, 0);
        } else if (profile().chapter.get(chapterId + 1) != null) {
            user.unlockResult(chapterId + 1, 1, 0);
        }
    }

    /** Messages 20 and 26: the battle is left for the home screen. */
    private void endBattle() {
        BattleState state = state();
        state.reset();
        // finished and loaded are set explicitly after reset, so the next stage starts with both
        // false whatever reset leaves.
        state.finished = false;
        state.loaded = false;
        runController(null);
        clearField();
    }

    /**
     * Message 21: the battle goes on after the magic box or the boost chest; the boost picked
     * there (BattleState.lastTarget) starts now.
     */
    private void resumeBattle() {
        ServiceLocator.get().getInstance(GameLoop.class).unpause();
        // The boost is cleared before it is applied, so a repeated message 21 finds none and
        // cannot apply it twice.
        BoostTable.Boost boost = state().lastTarget;
        if (boost != null) {
            state().lastTarget = null;
            SkillEffects.applyEffect(world, boost);
        }
    }

    /**
     * Messages that change the hero's or the dragons' stats outside the battle (upgrades, gems,
     * slots, skill cards, swordsman track): every fighter takes its current numbers again.
     */
    private void refreshHeroStats() {
        // The attack source wins: a fighter with both an attack and equipment is refreshed from
        // the attack only. Entries without a PlayerState are skipped.
        for (int i = 0, n = CacheRegistry.defender.size(); i < n; i++) {
            PlayerState unit = CacheRegistry.heroCache.getSafe(CacheRegistry.defender.get(i));
            if (unit == null) {
                continue;
            }
            if (unit.hasAttack()) {
                unit.updateFromAttack();
            } else if (unit.hasEquip()) {
                unit.updateFromEquip();
            }
        }
    }

    /** Message 15: pet obj1 went up a level; its dragon on the field fights at the new level. */
    private void onPetLevelUp(PetTable2.PetInfo pet) {
        for (int i = 0, n = CacheRegistry.defender.size(); i < n; i++) {
            PlayerState unit = CacheRegistry.heroCache.getSafe(CacheRegistry.defender.get(i));
            // Only the dragon whose attack came from this pet is updated, and only when the pet
            // has a current level. The level is applied before the stats are recomputed from the
            // attack.
            if (unit != null && unit.hasAttack() && unit.sourceAttack.petId == pet.id && pet.getCurrentLevel() != null) {
                unit.applyPet(pet.getCurrentLevel());
                unit.updateFromAttack();
            }
        }
    }

    /** Message 25 (the slot's revive, paid): dragon arg2 comes back on slot arg1's fightline. */
    private void reviveDragon(int slot, int petId) {
        PetTable2.PetInfo pet = profile().petData.getPet(petId);
        // Nothing is created while a living dragon still holds the slot, so this path never puts a
        // second defender on a slot.
        if (pet != null && !GameHelper.isAlive(GameHelper.getSideTarget(slot))) {
            ActorFactory.createDefender(world, DEFENDER_START_X, pet, profile().user.getDragonLevel(petId), slot);
        }
    }

    /**
     * Message 51 (the summon picker): dragon arg2 takes fightline arg3 for arg1 gold, in place of
     * the one standing there; the sacrifice mode (arg4 2, priced lower by the picker) takes one
     * item 7 as well.
     */
    private void summonDragon(long cost, int petId, int slot, int mode) {
        PetTable2.PetInfo pet = profile().petData.getPet(petId);
        // && binds before ||, so the test reads: no pet, or sacrifice mode without item 7, or the
        // gold cannot be spent. spendMoney runs last, so gold is charged only when the other
        // checks pass; for example, mode 2 with zero item 7 returns without charging.
        if (pet == null || mode == 2 && profile().user.getItemCount(7) == 0 || !profile().user.spendMoney(cost, 1)) {
            return;
        }
        if (mode == 2) {
            // The item is taken here, after the gold was already spent inside the check above.
            profile().user.spendItem(7, 1);
        }
        // The dragon standing on the slot is removed before the new one spawns there.
        Entity standing = GameHelper.getSideTarget(slot);
        if (standing != null) {
            standing.destroy();
        }
        BattleState state = state();
        // Any slot number other than 1 or 2 is written to the tertiary slot.
        if (slot == 1) {
            state.primaryTarget = petId;
        } else if (slot == 2) {
            state.secondaryTarget = petId;
        } else {
            state.tertiaryTarget = petId;
        }
        // The level is at least 1, so a dragon the player never levelled still fights.
        ActorFactory.createDefender(world, DEFENDER_START_X, pet, Math.max(1, profile().user.getDragonLevel(petId)), slot);
    }

    /**
     * Message 73 (a reached swordsman skill of the talent bar): the swordsman casts skill arg1,
     * whose charge starts over.
     */
    private void castSwordsmanSkill(int skillId) {
        // The swordsman is found by its tag in audioBank. Its charge resets only when the skill is
        // actually cast.
        Entity swordsman = CacheRegistry.audioBank.get("tg_swordman");
        AttackSkillTable.AttackSkillInfo skill = profile().attackSkill.getSkill(skillId);
        if (GameHelper.isAlive(swordsman) && skill != null) {
            SkillDispatcher.castSkill(world, swordsman, skill);
            state().resetProgress(skillId);
        }
    }

    /** Message 27: the time of the last save, which seeds the session start when none is known. */
    private void onSaveTime(long saveTime) {
        // 0 means no start time is known yet; once a value is set, later save times never
        // overwrite it.
        if (GameState.lastStartMillis == 0) {
            GameState.lastStartMillis = saveTime;
        }
    }

    /** Message 42: the game is ready; the battle clock restarts from the current time. */
    private void onGameReady() {
        GameState.sessionTime = 0L;
    }

    /** Message 45: the intro chapter (101) is entered at its first stage. */
    private void onIntroChapter() {
        startStage(101, 1);
    }

    /** Message 77: the special chapter (110) is entered at its first stage. */
    private void onSpecialChapter() {
        startStage(110, 1);
    }

    /** Message 78: the ending plays; the battle stops. */
    private void onEnding() {
        BattleState state = state();
        // Only active is cleared; finished is not touched and the field stays in place.
        state.active = false;
    }

    // ---------------------------------------------------------------- input

    /**
     * Message 13: arg 1 is a tap or key press, 2 an auto-fire tick, 3 skips the pending delay. The
     * hero swings and fires its level's bullet along its lane at the enemies; BattleState rolls
     * the crit (getSpeedValue) and gives the crit or the normal damage.
     */
    private void onAttackInput(int kind) {
        BattleState state = state();
        // Kind 3 is handled before the held and active checks, so the delay clears even while the
        // battle is held.
        if (kind == 3) {
            state.pendingDelay = 0f;
            return;
        }
        if (GameState.battleHeld || !state.active) {
            return;
        }
        Entity hero = GameState.hero;
        CharacterComponent character = GameHelper.isAlive(hero) ? CacheRegistry.coinCache.getSafe(hero) : null;
        // A hero without a pet level has no bullet to fire.
        if (character == null || character.petLevel == null) {
            return;
        }
        // Only a tap holds the attack; auto-fire ticks fire without holding it.
        if (kind == 1) {
            state.holdAttack();
        }
        // getSpeedValue serves as the crit chance: with 0.25, about one shot in four uses
        // getRewardA.
        boolean critical = MathUtils.randomBoolean(state.getSpeedValue());
        long damage = critical ? state.getRewardA() : state.getRewardB();
        Size size = EventChannels.sizeMapper.get(hero);
        GameHelper.playAnimLoop(hero, critical ? "attack_cri" : "attack", false, false, 2f);
        // Size holds the hero's position here, with width as x and height as y. The shot starts 40
        // to the right of it and 20 below it, on the hero's lane, aimed at CacheRegistry.alien.
        ActorFactory.createBulletShot(world, size.width + 40f, size.height - 20f, character.petLevel.bullet, damage,
                CacheRegistry.alien, character.lane, false, critical);
        // The cooldown ticks after every shot, from taps and auto-fire alike.
        state.tickCooldown();
    }

    /** Message 8: the hero jumps one lane up (arg 1) or down (-1). */
    private void switchLane(int direction) {
        Entity hero = GameState.hero;
        if (!GameHelper.isAlive(hero)) {
            return;
        }
        CharacterComponent character = CacheRegistry.coinCache.getSafe(hero);
        // A disabled hero, or one in the middle of a jump, cannot change lane.
        if (character == null || character.disabled || character.jumping) {
            return;
        }
        // Lane 1 is the top line, so "up" lowers the lane number.
        int lane = MathUtils.clamp(character.lane - direction, 1, 3);
        if (lane == character.lane) {
            return;
        }
        character.lane = lane;
        Size size = EventChannels.sizeMapper.get(hero);
        // The hero's y follows the new lane: the lane's line offset plus 66.
        size.height = GameHelper.getLineOffset(lane) + 66f;
    }

    /** Messages 30 and 31: the hero steps left or right along its lane. */
    private void moveHero(int direction) {
        Entity hero = GameState.hero;
        if (!GameHelper.isAlive(hero)) {
            return;
        }
        Size size = EventChannels.sizeMapper.get(hero);
        // Each step moves 60 along x, held between 60 and 1220; for example, 1200 moving right
        // becomes 1220, not 1260.
        size.width = MathUtils.clamp(size.width + direction * 60f, 60f, 1220f);
    }

    /** Message 2: a drag point in world space; it counts toward swipe hits on the swipe target. */
    private void onDrag(long x, int y) {
        // Drags are ignored unless a boss swipe has set a target.
        if (swipeTracker.getTarget() != null) {
            swipeTracker.onPointerMove(x, y);
        }
    }

    /** Message 44: a double tap on an entity; on the hero it fires the pending skill. */
    private void onDoubleTap(Entity entity) {
        // A null entity, or a double tap on any entity other than the hero, does nothing.
        if (entity != null && entity == GameState.hero) {
            castPendingSkill();
        }
    }

    // ---------------------------------------------------------------- damage and death

    /**
     * Message 4: source obj1 hits target obj2 for arg1. arg4 tags the hit: 3 and 4 are critical,
     * 1 a reflected hit, the rest normal. The target's health and bar drop, a number shows above
     * it and a target at zero dies.
     */
    private void onDamage(Entity source, Entity target, long amount, int type) {
        // Zero or negative amounts and dead targets are dropped, so no number shows and no death
        // is handled twice.
        if (!GameHelper.isAlive(target) || amount <= 0) {
            return;
        }
        Health health = EventChannels.healthMapper.getSafe(target);
        // A target without Health, or already at zero, takes nothing, which keeps onDeath to one
        // call per target.
        if (health == null || !health.isAlive()) {
            return;
        }
        health.damage(amount);
        // Counted before the death check, so the killing blow also counts toward the MVP.
        countDamage(source, amount);
        ColorBar bar = EventChannels.colorBarMapper.getSafe(target);
        if (bar != null) {
            // The bar follows health as a fraction of the bar's own maximum: health at 25% on a
            // bar of 200 shows 50.
            bar.currentValue = health.ratio() * bar.maxValue;
        }
        showDamage(target, amount, type == 3 || type == 4);
        // Only damage to the hero updates its pain state.
        if (target == GameState.hero) {
            GameHelper.checkPainState();
        }
        if (!health.isAlive()) {
            onDeath(source, target);
        }
    }

    /** Damage dealt by the hero and each dragon slot, which picks the stage's MVP. */
    private static void countDamage(Entity source, long amount) {
        // Damage from a null source or from any other entity is not counted, and each source adds
        // to exactly one tally.
        if (source == null) {
            return;
        }
        if (source == GameState.hero) {
            state().addElapsedB(amount);
        } else if (source == GameState.topDefender) {
            state().addElapsedD(amount);
        } else if (source == GameState.middleDefender) {
            state().addElapsedC(amount);
        } else if (source == GameState.bottomDefender) {
            state().addElapsed(amount);
        }
    }

    private void showDamage(Entity target, long amount, boolean critical) {
        // With user.muted set, no damage number is shown.
        if (profile().user.muted) {
            return;
        }
        Size size = EventChannels.sizeMapper.getSafe(target);
        if (size == null) {
            return;
        }
        RenderState render = CacheRegistry.keyCache.getSafe(target);
        // The number appears above the target: half of the render alpha is added to its y, or 50
        // when the target has no RenderState.
        float top = size.height + (render != null ? render.alpha / 2f : 50f);
        String text = GameHelper.formatNumber(amount);
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        // The shared glyph layout measures the text first, so the label can be centred on x by
        // subtracting half its width.
        ActorFactory.glyphLayout.setText(assets.getFont(), text);
        ActorFactory.createLabel(world, assets.getFont(), size.width - ActorFactory.glyphLayout.width / 2f, top, text,
                critical ? Color.RED : Color.WHITE, DAMAGE_TEXT_LIFE);
    }

    /**
     * A fighter at zero health: the hero ends the stage lost; the boss leaves the boss bar and
     * pays its drops; any other enemy drops its loot. The entity is then removed.
     */
    private void onDeath(Entity source, Entity target) {
        // Size is read first because the entity is destroyed at the end.
        Size size = EventChannels.sizeMapper.getSafe(target);
        if (target == GameState.hero) {
            // The hero is not destroyed here; it stays on the field after the lost stage until the
            // next clear.
            finishStage(false);
            return;
        }
        PlayerState unit = CacheRegistry.heroCache.getSafe(target);
        // Both boss references are cleared, so startBossSwipe cannot pick the destroyed entity.
        if (target == GameState.boss || target == GameState.currentBoss) {
            GameState.boss = null;
            GameState.currentBoss = null;
            music().stopBossMusic();
            music().playSound("sfx_boss_dead.mp3");
            GameHelper.eventBus().post(1020, null);
        }
        // Only units with a move action have a bonus to drop.
        if (size != null && unit != null && unit.hasMove()) {
            ActorFactory.createDropsAt(world, size.width, size.height, unit.moveAction.bonus);
        }
        if (size != null) {
            ActorFactory.createNamedParticle(world, size.width, size.height, "fx_dead");
        }
        target.destroy();
    }

    /**
     * Message 5: obj1 flees the field (it was marked shielded by the hit that scared it); it no
     * longer counts as a target.
     */
    private void onFlee(Entity target) {
        if (!GameHelper.isAlive(target)) {
            return;
        }
        // It is only removed from the atlas system; the entity itself stays in the world.
        CacheRegistry.atlas.removeItem(target);
    }

    /** Message 47: a fleeing hero enemy at (arg1, arg2) leaves its bonus arg3 behind. */
    private void onHeroFled(int x, int y, int bonus) {
        // A zero or negative bonus drops nothing, but the flee sound always plays.
        if (bonus > 0) {
            ActorFactory.createDropsAt(world, x, y, bonus);
        }
        music().playSound("sfx_dragon_flee.mp3");
    }

    // ---------------------------------------------------------------- animation events

    /**
     * Messages 7 and 75: a spine event fired in animation obj2 of entity obj1; event type 1 is the
     * hit frame of an attack, other types carry their collider id.
     */
    private void onAnimationEvent(Entity entity, String animation, int eventType) {
        // Only entities with a PlayerState cast; the event type goes to BattleSkills unchanged.
        if (!GameHelper.isAlive(entity) || animation == null || CacheRegistry.heroCache.getSafe(entity) == null) {
            return;
        }
        BattleSkills.castSkill(world, entity, animation, eventType);
    }

    /** Message 69: the swordsman swings animation obj2 for skill obj1. */
    private void onSwordmanAttack(AttackSkillTable.AttackSkillInfo skill, String anim) {
        // Only critical swings, whose animation name ends in _cri, post 1021; their 0.2 matches
        // the park attack and is double the enemy hit's 0.1.
        if (anim != null && anim.endsWith("_cri")) {
            GameHelper.eventBus().post(1021, 0.2f);
        }
    }

    /** Message 61: an enemy strikes the hero; the screen shakes briefly. */
    private void onEnemyAttack() {
        GameHelper.eventBus().post(1021, 0.1f);
    }

    /** Message 60: a park attack lands at (arg1, arg2). */
    private void onParkAttack(float x, float y) {
        ActorFactory.createNamedParticle(world, x, y, "barlong_explode");
        GameHelper.eventBus().post(1021, 0.2f);
    }

    /** Messages 11, 12, 64 and 66: phases of the slide attack scroll the field; a short shake. */
    private void onSlideAttack(int phase) {
        // Only phases 11 and 64 post 1021; 12 and 66 have no effect.
        if (phase == 11 || phase == 64) {
            GameHelper.eventBus().post(1021, 0.15f);
        }
    }

    // ---------------------------------------------------------------- energy, skills, shield

    /** Message 17: once a second the hero gains argf1 energy. */
    private void gainEnergy(float amount) {
        Entity hero = GameState.hero;
        CharacterComponent character = GameHelper.isAlive(hero) ? CacheRegistry.coinCache.getSafe(hero) : null;
        // Energy is added as given; no cap is applied here.
        if (character != null) {
            character.energy += amount;
        }
    }

    /** A double tap on the hero: it uses the first pending skill. */
    private void castPendingSkill() {
        BattleState state = state();
        Entity hero = GameState.hero;
        if (!GameHelper.isAlive(hero) || !state.hasPending()) {
            return;
        }
        // The id is removed before the lookup, so an id missing from the skill table is still used
        // up.
        int skillId = state.activeIds.removeIndex(0);
        AttackSkillTable.AttackSkillInfo skill = profile().attackSkill.getSkill(skillId);
        if (skill != null) {
            SkillDispatcher.castSkill(world, hero, skill);
        }
    }

    /** Message 54: the shield has been charging for 1.3 s; it goes up with a flash. */
    private void onShieldCharged() {
        BattleState state = state();
        // The flash is posted only once: after chargeTimer is set to 100, the check fails for
        // later messages.
        if (state.isShielded() && state.chargeTimer < 100f) {
            state.chargeTimer = 100f;
            GameHelper.eventBus().post(1026, null);
        }
    }

    /** Message 68: a key press while shielded releases the shield and the normal speed. */
    private void releaseShield() {
        BattleState state = state();
        if (state.isShielded()) {
            state.stopShield();
        }
    }

    /** Message 74: the shared 3000 tracker reached its goal; the HUD shows the level-up effect. */
    private void onTrackerReached() {
        GameHelper.eventBus().post(1043, 3000);
    }

    // ---------------------------------------------------------------- orbs, swipe, progress

    /** Message 36: an orb left the launcher. */
    private void onOrbLaunched() {
        music().playSound("sfx_launch_orb.mp3");
    }

    /**
     * Messages 34 and 35: orb obj1 reached the unit obj2 it flew to (35 has none), which takes
     * the orb on.
     */
    private void onOrbReturned(TalentTable.TalentInfo orb, Entity target) {
        // The orb takes effect only on a living unit.
        if (GameHelper.isAlive(target)) {
            SkillCaster2.applySkill(world, target, orb);
        }
    }

    /** Message 28: the dead boss waits to be swiped; swipes on it now count as hits. */
    private void startBossSwipe() {
        // currentBoss is preferred over boss; a dead or missing boss leaves the tracker without a
        // target, so drags are ignored.
        Entity boss = GameState.currentBoss != null ? GameState.currentBoss : GameState.boss;
        swipeTracker.setTarget(GameHelper.isAlive(boss) ? boss : null);
    }

    /** Message 29: swiping ends. */
    private void endBossSwipe() {
        swipeTracker.setTarget(null);
    }

    /** Message 52: a swipe hit on obj1 at (arg1, arg2): the hero's attack lands on it. */
    private void onSwipeHit(Entity target, int x, int y) {
        Entity hero = GameState.hero;
        if (!GameHelper.isAlive(target) || !GameHelper.isAlive(hero)) {
            return;
        }
        PlayerState player = CacheRegistry.heroCache.getSafe(hero);
        // Damage is rolled from the hero's PlayerState, or is 1 without one. The hit goes through
        // onDamage as type 2, so it is never critical and counts toward the hero's damage.
        long damage = player != null ? (long) player.rollDamage() : 1L;
        onDamage(hero, target, damage, 2);
    }

    /** Message 40: the selected target (smallDragon) was picked; the hero turns to it. */
    private void onTargetSelected() {
        PlayerState player = GameHelper.isAlive(GameState.hero) ? CacheRegistry.heroCache.getSafe(GameState.hero) : null;
        // The hero is pointed at the small dragon only when both are alive.
        if (player != null && GameHelper.isAlive(GameState.smallDragon)) {
            player.effects = GameState.smallDragon;
        }
    }

    /** Message 46: the bullet screen tip scrolled in; the waves hold until it has passed. */
    private void onBulletScreenTip() {
        // Keeps the longer wait: a pending 3.5 stays, while 0.5 is raised to 2.
        state().pendingDelay = Math.max(state().pendingDelay, 2f);
    }
}
