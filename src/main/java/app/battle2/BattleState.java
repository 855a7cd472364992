/*
 * Keeps the mutable state of one battle round and the per-frame bookkeeping around it. start
 * stores the chapter and stage, clears the round counters and then runs resetForNewRound, which
 * refreshes the bonus resolvers and copies orbs, orb-skill cooldowns, defender slots and the
 * auto-fire interval from the save. On each frame, update advances the timers, fires automatic
 * shots and shield events and expires boost effects. Once per second it also lowers skill
 * cooldowns and rolls over the per-second counters, while tickSession separately compares local
 * ticks with the loop clock. The damage and crit getters add up the bonuses the resolvers publish,
 * and fillResult turns the round's counters into the stage result.
 */
package app.battle2;

import app.battle.CacheRegistry;
import app.battle.Config;
import app.battle.GameLoop;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.battle.skill2.SkillEffects;
import app.battle.state.CharacterComponent;
import app.config.table.BoostTable;
import app.config.table.CardCatalog;
import app.config.table.ChapterTable;
import app.config.table.PetTable;
import app.config.table.PetTable2;
import app.config.table.SkillTable;
import app.event.MessageEvent;
import app.stage.EffectStage;
import app.systems.EventDispatchSystem;
import app.ui.dialog.PetConfig;
import app.util.ObfuscatedInt;
import com.badlogic.gdx.math.MathUtils;
import app.util.SyncGuard;
import app.util.WeightedItemPool;
import ecs.Entity;
import ecs.Engine;
import app.director.ServiceLocator;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntFloatMap;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.TimeUtils;
import com.kusoman.game.core.EventChannels;
import com.kusoman.game.core.RenderLoop;
import game.track.TrackState;

import java.util.Arrays;
import java.util.Iterator;

public class BattleState {
    public ObfuscatedInt progressMap = new ObfuscatedInt();
    public int freeSlots;
    public long timerA;
    /**
     * A 1-based stage number. bossIds and bossLevels are read at stageIndex - 1, so the default of
     * 1 selects the first entry.
     */
    public int stageIndex = 1;
    /**
     * Copied from the swordsman's actAi at each round start; backSlot takes actTrick the same way.
     */
    public int frontSlot;
    /**
     * Lowered by tickCooldown, which plays the attack sound once this value is no longer positive.
     */
    public int attackCooldown;
    public boolean active;
    public int backSlot;
    public BoostTable.Boost lastTarget;
    public int kills;
    public int deaths;
    public int comboCount;
    public boolean ready;
    /**
     * Its parity picks the arg of each automatic shot while a second hero is enabled; cleared at
     * every round start.
     */
    public int hitCounter;
    /**
     * The ring-buffer slot that tryFire writes next.
     */
    public int ringIndex;
    /**
     * A weighted pool taken from the wave's bubbles, from which getCurrentTarget draws boost ids.
     */
    public WeightedItemPool currentStage;
    public int bossKills;
    /**
     * The defender slot (1-3) chosen by updateTargets as the last placement. It is 0 when the hero
     * is missing, and fillResult copies it to mvpId.
     */
    public int missionTick;
    /**
     * Counts tickSession calls since the round started; ticksBehind compares it with the server
     * seconds elapsed.
     */
    public int missionTicks;
    /**
     * Counts tickSession calls since the last drift check that ran.
     */
    public int frameCounter;
    public boolean spawned;
    public int turnCount;
    public int difficulty;
    public int lateCount;
    /**
     * 0 means no rank has been drawn this round yet.
     */
    public int cachedRank;
    public int activeSlot;
    /**
     * The loop's elapsed milliseconds at round start; 0 means no round has begun.
     */
    public long startTime;
    /**
     * Seconds gathered toward the next per-second counter rollover in update.
     */
    private float timerAccum;
    /**
     * Seconds gathered toward the next once-per-second cooldown tick.
     */
    private float missionTimer;
    public boolean finished;
    /** Set with finished when the stage was won; reset by start(). */
    public boolean won;
    public int stepIndex;
    public boolean loaded;
    public int mode;
    public boolean attackHeld;
    public int nextStep;
    public boolean autoFire;
    public int pendingTicks;
    public boolean frozen;
    public float speedBonus;
    public boolean shieldActive;
    /**
     * Set once per round from difficulty and the epic artifact at key 6: 0.0045, 0.003 or 0.
     */
    public float cooldownRate;
    public boolean hasWave;
    /**
     * elapsedJ, K, L and M are per-round cumulative counters, fed by addElapsedD, addElapsedC,
     * addElapsed and addElapsedB. start clears them, and updateTargets compares J, K and L, which
     * belong to slots 1, 2 and 3.
     */
    private long elapsedJ;
    public boolean isEndless;
    private long elapsedK;
    public boolean hintShown;
    private long elapsedL;
    public float timeSinceStart;
    private long elapsedM;
    public float totalTime;
    /**
     * lastLapA to D hold the per-second counters R, S, T and U as they stood at the last
     * one-second rollover in update.
     */
    public long lastLapA;
    public float prevTime;
    public long lastLapB;
    public float fallbackTarget;
    public long lastLapC;
    public float pendingDelay;
    public long lastLapD;
    /**
     * The seconds between automatic shots, built from wandBps and the artifact interval; 0 turns
     * auto-fire off in update.
     */
    public float maxInterval;
    /** The epic wand's seconds between automatic shots, published by EpicArtifactStateResolver; 0 when no wand level is unlocked. */
    public float wandBps;
    /**
     * elapsedR, S, T and U count within the current second only, and update zeroes them on each
     * rollover.
     */
    private long elapsedR;
    /**
     * Seconds gathered toward the next automatic shot; it keeps its leftover across shots.
     */
    public float intervalTimer;
    private long elapsedS;
    public float healthBonus;
    private long elapsedT;
    public float dashMeter;
    private long elapsedU;
    /**
     * Seconds since activateShield; past 1.3 s, update fires event 54 on every frame.
     */
    public float chargeTimer;
    /**
     * bestTimeA to D are loot counters that fillResult reads: D becomes coins, C epCoins, B (plus
     * elapsedZ) diamonds and A epDiamonds. start clears all four.
     */
    public long bestTimeA;
    /**
     * stunTimer and timeoutTimer fall by dt on every update with no floor, so they go negative.
     */
    public float stunTimer;
    public long bestTimeB;
    public float timeoutTimer;
    public long bestTimeC;
    public float spawnTimer;
    public long bestTimeD;
    public int rewardIndex;
    public long elapsedZ;
    /**
     * Game times of accepted fires, 15 slots; tryFire reads only the slot just before ringIndex.
     */
    public float[] ringBuffer = new float[15];
    /**
     * Holds no 0 and no duplicates, because addUnlock rejects both.
     */
    public IntArray unlockedIds = new IntArray();
    public IntArray lockedIds = new IntArray();
    /**
     * Counters that addProgress, resetProgress and removeProgress manage. Several entries can
     * share index 3000, one per catalog group.
     */
    public Array<ProgressCounter> progressList = new Array<>();
    /** Monster ids waiting to be summoned by skill 41, taken last-in first-out; cleared on reset. */
    public java.util.ArrayDeque<Integer> pendingRewards = new java.util.ArrayDeque<>();
    /**
     * An empty chapter with id 0 until start assigns the wave.
     */
    public ChapterTable.Chapter currentWave = new ChapterTable.Chapter();
    public IntArray clearedIds = new IntArray();
    /**
     * Maps a boost id to its remaining seconds; update counts it down and clears the effect once
     * it goes negative.
     */
    public IntFloatMap effectMap = new IntFloatMap();
    /**
     * Maps an orb skill id to its remaining cooldown in seconds, lowered by 1 each second in
     * expireEntries.
     */
    public IntMap<ObfuscatedInt> trackerMap = new IntMap<>();
    /**
     * The ids of the orbs in use this round, filtered by prestige in endless mode.
     */
    public IntArray activeIds = new IntArray();
    /**
     * Target ids for the top, middle and bottom defender slots; 0 means the slot is empty.
     */
    public int primaryTarget;
    public int secondaryTarget;
    public int tertiaryTarget;
    public int currentPetId;
    public EffectStage combatStage;
    public HeroStateResolver heroSys;
    public SuperOrbResolver endlessSys;
    public CourageWandSubSystem rankState;
    public ArtifactStateResolver gemSys;
    public GemPowerManager skillSys;
    public NoteSubSystem noteSys;
    public PiecesSubSystem piecesSys;
    public PuzzleSubSystem puzzleSys;
    public EpicArtifactStateResolver relicSys;
    public DressResolver bonusState;
    /** The swordsman's battle stats: card skills, artifact bonuses and drop chances. */
    public TrackState trackState;
    // The stage result that the stage clear dialogs show: stars won, the MVP's slot (1-3, 0 = none) and the
    // loot per currency (ep* in the foreign land); fillResult sets them when the stage ends.
    public int stars;
    public int mvpId;
    public int coins;
    public int epCoins;
    public int diamonds;
    public int epDiamonds;
    /** No battle pickup gives dragon pearls (longzhu), so this and dragonReward stay 0. */
    public int dragonCount;
    public int spiritCount;
    public long coinReward;
    public long diamondReward;
    public long dragonReward;
    public long gemReward;
    /** Seconds left before a normal / sacrifice summon is allowed again; 0 = ready. */
    public float normalCooldown;
    public float sacrificeCooldown;
    /** Seconds the screen flash of event 1026 lasts at the least (the HUD uses 3 s when shorter). */
    public float flashDuration;
    /** The prestige count after the last prestige. */
    public int resetCount;
    /**
     * Maps sound keys to file paths for playSoundByKey.
     */
    private ObjectMap<String, String> messageKeys = new SoundNames(this);

    /**
     * Fetches each resolver once from the ServiceLocator and keeps the reference; other services
     * such as SaveProfile, GameLoop and MusicManager are looked up again at each use.
     */
    public BattleState() {
        currentWave.id = 0;
        endlessSys = ServiceLocator.get().getInstance(SuperOrbResolver.class);
        heroSys = ServiceLocator.get().getInstance(HeroStateResolver.class);
        gemSys = ServiceLocator.get().getInstance(ArtifactStateResolver.class);
        skillSys = ServiceLocator.get().getInstance(GemPowerManager.class);
        relicSys = ServiceLocator.get().getInstance(EpicArtifactStateResolver.class);
        puzzleSys = ServiceLocator.get().getInstance(PuzzleSubSystem.class);
        noteSys = ServiceLocator.get().getInstance(NoteSubSystem.class);
        piecesSys = ServiceLocator.get().getInstance(PiecesSubSystem.class);
        rankState = ServiceLocator.get().getInstance(CourageWandSubSystem.class);
        combatStage = ServiceLocator.get().getInstance(EffectStage.class);
        bonusState = ServiceLocator.get().getInstance(DressResolver.class);
        trackState = ServiceLocator.get().getInstance(TrackState.class);
    }

    // Server seconds since start, corrected by the spawn timer, minus the local mission ticks.
    private int ticksBehind(long serverTimestamp) {
        // A zero start time means no round has started, so the gap is reported as none rather than
        // measured from the epoch.
        if (startTime == 0) return 0;
        // Dividing by 1000 truncates toward zero, so 1999 ms counts as 1 second.
        long elapsed = (serverTimestamp - startTime) / 1000L;
        // Example: 30 s elapsed, spawn timer 0 and 45 local ticks gives -15, which isBehind treats
        // as behind because it is below -10.
        int diff = (int) elapsed + Math.round(spawnTimer) - missionTicks;
        System.err.println("differ=" + (int) elapsed + " missionTick=" + missionTicks);
        return diff;
    }

    /**
     * Refreshes every resolver from the current save, so the bonuses they publish match the
     * profile when the round begins.
     */
    private void resetSubsystems() {
        heroSys.resolve();
        endlessSys.refresh();
        bonusState.refresh();
        piecesSys.refresh();
        skillSys.refreshStates();
        noteSys.refresh();
        puzzleSys.refresh();
        gemSys.resolve();
    }

    /**
     * Rebuilds all round state from the save and the wave that start just stored.
     */
    private void resetForNewRound() {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        resetSubsystems();
        lateCount = 0;
        SaveData data = profile.user;
        // The dress id serves as the difficulty, and only the value 1 is treated specially below.
        difficulty = data.dressId;
        int battles = data.battles;
        // Every call counts one more battle in the save.
        data.battles = battles + 1;
        GameLoop loop = ServiceLocator.get().getInstance(GameLoop.class);
        // ticksBehind measures server time from this moment.
        startTime = loop.getElapsedMillis();
        missionTicks = 0;
        frameCounter = 0;
        turnCount = 0;
        spawnTimer = 0;
        missionTimer = 0;
        cachedRank = 0;
        attackHeld = false;
        shieldActive = false;
        hasWave = false;
        hintShown = false;
        isEndless = currentWave.isForeign();
        pendingRewards.clear();
        unlockedIds.clear();
        lockedIds.clear();
        ringIndex = 0;
        nextStep = 0;
        pendingTicks = 0;
        missionTick = 0;
        Arrays.fill(ringBuffer, 0f);
        speedBonus = 0;
        attackCooldown = 0;
        hitCounter = 0;
        mode = 1;
        stepIndex = 0;
        stunTimer = 0;
        // The timeout starts at 10 s, and auto-fire starts on with mode 1.
        timeoutTimer = 10f;
        autoFire = true;
        frozen = false;
        healthBonus = 0;
        timerAccum = 0;
        timerA = 0;
        HeroProgress sm = data.swordsmanModel;
        frontSlot = sm.actAi;
        backSlot = sm.actTrick;
        progressList.clear();
        // Difficulty 1 always enables cooldown recovery; any other difficulty needs the epic
        // artifact at key 6.
        boolean cond = difficulty == 1;
        if (!cond) {
            // In endless mode the artifact counts only once prestige reaches the level value at
            // key 6.
            if (isEndless()) {
                int prestige = data.swordsmanModel.getPrestige();
                int idx = UiConstants.levelValues.get(6, 0);
                if (prestige >= idx && data.getEpicArtifactCount(6) > 0) cond = true;
            } else {
                if (data.getEpicArtifactCount(6) > 0) cond = true;
            }
        }
        // Cooldown recovery is 0.0045 on difficulty 1, 0.003 when the epic artifact condition
        // holds, and 0 otherwise.
        cooldownRate = cond ? (difficulty == 1 ? 0.0045f : 0.003f) : 0;
        heroSys.critTotal = 0;
        // The wand interval is the base; if it is 0 and no artifact interval is positive,
        // auto-fire stays off.
        maxInterval = wandBps;
        if (Config.secondHeroEnabled) {
            ArtifactStateResolver relic = ServiceLocator.get().getInstance(ArtifactStateResolver.class);
            float artifactInterval = relic.heroAttackInterval;
            // Both sources fire independently, so their rates add up.
            if (artifactInterval > 0 && maxInterval > 0)
                maxInterval = 1f / (1f / maxInterval + 1f / artifactInterval);
            else if (artifactInterval > 0) maxInterval = artifactInterval;
        }
        // Cleared first, so orbs from an earlier round do not carry over.
        activeIds.clear();
        if (isEndless) {
            int prestige = data.swordsmanModel.getPrestige();
            // Orbs unlock by position in endless mode; orb i is kept only when prestige reaches
            // the unlock threshold at the same index.
            for (int i = 0; i < data.usingOrbs.size; i++) {
                // The prestige threshold array is indexed in step with usingOrbs, so it must have
                // at least as many entries.
                if (prestige >= profile.gameConfig.foreignLandOrbPrestige[i]) activeIds.add(data.usingOrbs.get(i));
            }
        } else {
            activeIds.addAll(data.usingOrbs);
        }
        // Wave 102 starts every skill with no cooldown and skips target slot selection below.
        boolean isDebug = currentWave.id == 102;
        // Both are cleared, so only skills equipped this round have cooldowns or cleared ids.
        trackerMap.clear();
        clearedIds.clear();
        for (int i = 0; i < data.orbSkillModel.usingSkills.size; i++) {
            SkillTable.SkillInfo req;
            if (isEndless) {
                if (data.swordsmanModel.getPrestige() >= profile.gameConfig.foreignLandOrbSkillPrestige[i]) {
                    req = profile.orbSkills.getSkill(profile.user.orbSkillModel.usingSkills.get(i));
                    // Skills locked by prestige get no tracker entry, so isCleared reports them as
                    // not ready.
                    trackerMap.put(req.id, new ObfuscatedInt(isDebug ? 0 : req.cd));
                    clearedIds.add(req.id);
                }
            } else {
                req = profile.orbSkills.getSkill(data.orbSkillModel.usingSkills.get(i));
                // Outside endless mode every equipped skill starts on its full cooldown req.cd.
                trackerMap.put(req.id, new ObfuscatedInt(isDebug ? 0 : req.cd));
                clearedIds.add(req.id);
            }
        }
        if (currentWave.id != 102) {
            // The slot set is chosen by the save's foreignLand flag, not by isEndless.
            primaryTarget = data.foreignLand ? data.topSlot2 : data.topSlot;
            // A slot is emptied when its target is farming or has level 0; type 2 waves also
            // require the badge.
            if (primaryTarget != 0 && (profile.user.hasFarming(primaryTarget) || profile.user.getDragonLevel(primaryTarget) == 0)) primaryTarget = 0;
            if (currentWave.type == 2 && !profile.user.containsBadge(primaryTarget)) primaryTarget = 0;
            secondaryTarget = data.foreignLand ? data.middleSlot2 : data.middleSlot;
            if (secondaryTarget != 0 && (profile.user.hasFarming(secondaryTarget) || profile.user.getDragonLevel(secondaryTarget) == 0)) secondaryTarget = 0;
            if (currentWave.type == 2 && !profile.user.containsBadge(secondaryTarget)) secondaryTarget = 0;
            tertiaryTarget = data.foreignLand ? data.bottomSlot2 : data.bottomSlot;
            if (tertiaryTarget != 0 && (profile.user.hasFarming(tertiaryTarget) || profile.user.getDragonLevel(tertiaryTarget) == 0)) tertiaryTarget = 0;
            if (currentWave.type == 2 && !profile.user.containsBadge(tertiaryTarget)) tertiaryTarget = 0;
        }
        // Rank stays at its previous value when all three slots hold targets, because no branch
        // assigns it then.
        if (isEndless()) {
            if (primaryTarget != 0) {
                // Picks the first empty slot: with a primary target but no secondary one, the
                // value is 2.
                if (secondaryTarget == 0) activeSlot = 2;
                else if (tertiaryTarget == 0) activeSlot = 3;
            } else {
                activeSlot = 1;
            }
        } else {
            int satiation = data.swordsmanModel.getRest();
            boolean resting = data.swordsmanModel.isResting();
            // Resting, a positive rest value, a locked feature 16 or the wave-102 case all force
            // rank 0.
            if (satiation > 0 || resting || !data.isUfUnlocked(16) || isDebug) {
                activeSlot = 0;
            } else if (primaryTarget != 0) {
                if (secondaryTarget == 0) activeSlot = 2;
                else if (tertiaryTarget == 0) activeSlot = 3;
            } else {
                activeSlot = 1;
            }
        }
        SaveData d = profile.user;
        // Without an assistant in battle, currentPetId keeps whatever value it held before.
        if (d.hasAssistant && d.assistantBattle) currentPetId = d.assistantId;
        currentStage = currentWave.bubbles;
        // stageIndex is 1-based; a stage of 0 would read index -1 and throw.
        nextStep = currentWave.bossIds[stageIndex - 1];
    }

    /**
     * Runs once per second from update: it lowers each skill cooldown by 1 and ticks land progress
     * and the puzzle subsystem.
     */
    private void expireEntries() {
        if (trackerMap.size > 0) {
            for (Iterator<IntMap.Entry<ObfuscatedInt>> it = trackerMap.entries().iterator(); it.hasNext(); ) {
                IntMap.Entry<ObfuscatedInt> entry = it.next();
                // Cooldowns stop at zero, so a ready skill never goes negative.
                if (entry.value.getValue() > 0) entry.value.add(-1);
            }
        }
        ServiceLocator.get().getInstance(SaveProfile.class).user.landProgress.tick();
        puzzleSys.tick();
    }

    /**
     * Ignores 0 and ids already present; the contains check is a linear scan.
     */
    public void addUnlock(int id) {
        if (id == 0) return;
        if (!unlockedIds.contains(id)) unlockedIds.add(id);
    }

    /**
     * Overwrites any remaining time for the same id rather than adding to it.
     */
    public void setEffect(int id, float duration) {
        effectMap.put(id, duration);
    }

    public void addSpeedBonus(float amount) {
        speedBonus += amount;
    }

    /**
     * Feeds slot 3: per-second counter U and cumulative counter L.
     */
    public void addElapsed(long delta) {
        elapsedU += delta;
        elapsedL += delta;
    }

    /**
     * dt is in seconds, since missionTimer and timerAccum roll over at 1.
     */
    public void update(Engine engine, float dt) {
        timeSinceStart += dt;
        totalTime += dt;
        missionTimer += dt;
        stunTimer -= dt;
        timeoutTimer -= dt;
        // Lowered only while positive, so it can end slightly below 0 but does not keep falling.
        if (pendingDelay > 0) pendingDelay -= dt;
        if (shieldActive) {
            chargeTimer += dt;
            // The event fires every frame once the charge passes 1.3 s, until the shield is
            // stopped.
            if (chargeTimer > 1.3f) {
                MessageEvent shieldEvt = MessageEvent.obtain(54);
                engine.getSystem(EventDispatchSystem.class).dispatch(shieldEvt);
            }
        }
        // Holding attack pauses the auto-fire timer rather than resetting it.
        if (autoFire && maxInterval > 0 && !attackHeld) {
            intervalTimer += dt;
            if (intervalTimer >= maxInterval) {
                // Subtracting keeps the leftover time so firing does not drift; a frame longer
                // than two intervals still fires only once.
                intervalTimer -= maxInterval;
                MessageEvent tickEvt = MessageEvent.obtain(13);
                if (Config.secondHeroEnabled) {
                    // With a second hero, shots alternate arg 1 and 2, starting with 1 on an even
                    // hit counter.
                    if (hitCounter++ % 2 == 0) tickEvt.arg1 = 1L;
                    else tickEvt.arg1 = 2L;
                } else {
                    tickEvt.arg1 = 2L;
                }
                // The shot is enqueued, while the shield and cast events are dispatched directly.
                engine.getSystem(EventDispatchSystem.class).enqueue(tickEvt);
            }
        }
        // Event 22 is dispatched on every frame while any effect remains in the map.
        if (effectMap.size > 0) {
            MessageEvent castEvt = MessageEvent.obtain(22);
            engine.getSystem(EventDispatchSystem.class).dispatch(castEvt);
            for (Iterator<IntFloatMap.Entry> it = effectMap.entries().iterator(); it.hasNext(); ) {
                IntFloatMap.Entry entry = it.next();
                // An effect is cleared on the frame after its time goes below zero, not the frame
                // it reaches zero.
                if (entry.value < 0) {
                    SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
                    BoostTable.Boost info = profile.magicBubble.getById(entry.key);
                    SkillEffects.clearEffect(engine, info);
                    it.remove();
                } else {
                    // Example: with 0.1 s left and a 0.25 s frame the value becomes -0.15, and the
                    // next update clears the effect.
                    effectMap.put(entry.key, entry.value - dt);
                }
            }
        }
        // Subtracting 1 keeps the remainder, so cooldowns tick at a steady one-second rate.
        if (missionTimer >= 1f) {
            missionTimer -= 1f;
            expireEntries();
        }
        timerAccum += dt;
        // Once per second the four per-second counters are copied into the last-lap fields and
        // restarted; the cumulative counters keep growing.
        if (timerAccum >= 1f) {
            timerAccum -= 1f;
            lastLapA = elapsedR;
            lastLapB = elapsedS;
            lastLapC = elapsedT;
            lastLapD = elapsedU;
            elapsedR = elapsedS = elapsedT = elapsedU = 0;
        }
    }

    /**
     * Begins a round on the given wave and 1-based stage; won and finished start false, and
     * fillResult reads won later.
     */
    public void start(ChapterTable.Chapter wave, int stage) {
        currentWave = wave;
        stageIndex = stage;
        active = true;
        ready = false;
        spawned = false;
        finished = false;
        won = false;
        timeSinceStart = 0;
        freeSlots = 0;
        totalTime = 0;
        elapsedZ = 0;
        bestTimeC = 0;
        bestTimeA = 0;
        bestTimeD = 0;
        bestTimeB = 0;
        pendingDelay = 0;
        lastTarget = null;
        effectMap.clear();
        // Only the cumulative counters are cleared here; the per-second counters R to U are zeroed
        // only by the rollover in update.
        elapsedJ = elapsedL = elapsedK = elapsedM = 0;
        intervalTimer = 0;
        // The round reset runs last because it reads the wave and stage set just above.
        resetForNewRound();
    }

    /**
     * Keys with no mapped path are ignored without error.
     */
    public void playSoundByKey(String key) {
        String path = messageKeys.get(key);
        if (path != null) ServiceLocator.get().getInstance(MusicManager.class).playSound(path);
    }

    // Allows at most one fire per second of game time, tracked in a ring buffer.
    public boolean tryFire() {
        // Index of the most recent write: with 15 slots and ringIndex 0 this is slot 14, so the
        // check compares against the last accepted fire time.
        int idx = (ringIndex + 15 - 1) % ringBuffer.length;
        // In a fresh buffer every slot is 0, so the first call succeeds only once gameTime is at
        // least 1.
        float lastFire = ringBuffer[idx];
        SaveData timer = ServiceLocator.get().getInstance(SaveProfile.class).user;
        float elapsed = (float) timer.gameTime;
        // The ring index advances only when the fire is accepted, so the "last" slot always holds
        // the last accepted fire time.
        // The gate is one second of saved game time, not frame time; two calls within the same
        // second of gameTime return false for the second.
        if (elapsed - lastFire < 1f) return false;
        ringBuffer[ringIndex] = elapsed;
        ringIndex = (ringIndex + 1) % ringBuffer.length;
        return true;
    }

    /**
     * A skill without a tracker entry reports false, and one at 0 or below reports true.
     */
    public boolean isCleared(SkillTable.SkillInfo skill) {
        ObfuscatedInt charge = trackerMap.get(skill.id);
        return charge != null && charge.getValue() <= 0;
    }

    /**
     * Computes freeSlots and missionTick from the defender slots, the hero's health and the
     * cumulative slot counters.
     */
    public void updateTargets() {
        TimeUtils.millis();
        Entity commander = GameState.hero;
        if (commander == null || commander.id == -1) {
            freeSlots = 0;
            missionTick = 0;
            return;
        }
        int occupied;
        int lastPlacement;
        long latestTime;
        // A slot whose target exists but has no entity counts as occupied; otherwise the slot
        // whose cumulative counter is largest is remembered as the last placement.
        if (primaryTarget != 0 && GameState.topDefender == null) {
            latestTime = 0;
            occupied = 1;
            lastPlacement = 0;
        } else {
            latestTime = elapsedJ;
            occupied = 0;
            lastPlacement = 1;
        }
        if (secondaryTarget != 0 && GameState.middleDefender == null) {
            occupied++;
        } else if (elapsedK > latestTime) {
            latestTime = elapsedK;
            lastPlacement = 2;
        }
        // Example: no occupied slots and counters J=3, K=7, L=5 give latestTime 7 and
        // lastPlacement 2. A later counter must be strictly larger, so a tie keeps the earlier
        // slot.
        if (tertiaryTarget != 0 && GameState.bottomDefender == null) {
            occupied++;
        } else if (elapsedL > latestTime) {
            latestTime = elapsedL;
            lastPlacement = 3;
        }
        int reserve = 5;
        // In endless mode, a missing swordsman entity leaves no reserve, so freeSlots becomes 0.
        if (isEndless()) {
            Entity normal = CacheRegistry.audioBank.get("tg_swordman");
            if (normal == null || normal.id == -1) reserve = 0;
        }
        int lowHealth = EventChannels.healthMapper.get(GameState.hero).ratio() < 0.8f ? 1 : 0;
        // Example: 5 reserve, 2 occupied and health below 80% leaves 2 free slots; the result
        // never goes below zero.
        int free = Math.max(0, reserve - occupied - lowHealth);
        freeSlots = free;
        // The placement is kept only when some counter has grown, so an idle round keeps the
        // mission tick as it was.
        if (latestTime > 0) missionTick = lastPlacement;
    }

    /** Fills the stage result from the round's pickup and damage counters. */
    public void fillResult() {
        // Runs updateTargets first, so freeSlots and missionTick are fresh; a lost round gets 0
        // stars, and a won round gets up to 5.
        updateTargets();
        stars = won ? freeSlots : 0;
        mvpId = missionTick;
        // The long counters are narrowed to int, and the long reward fields then take those int
        // values.
        coins = (int) bestTimeD;
        epCoins = (int) bestTimeC;
        diamonds = (int) (bestTimeB + elapsedZ);
        epDiamonds = (int) bestTimeA;
        spiritCount = (int) timerA;
        coinReward = coins;
        diamondReward = diamonds;
        gemReward = timerA;
    }

    public void addPermanentLock(int id) {
        if (id == 0) return;
        if (!lockedIds.contains(id)) lockedIds.add(id);
    }

    /**
     * Adds the amount to every counter with the index. When none exists yet, counters are created
     * and this call's amount is not added to them.
     */
    public void addProgress(int index, float amount) {
        boolean found = false;
        for (int i = 0; i < progressList.size; i++) {
            ProgressCounter counter = progressList.get(i);
            if (counter.index != index) continue;
            if (index == 3000) {
                // For the shared 3000 index the event fires once, only on the call that first
                // crosses the goal.
                if (counter.progress < counter.goal && counter.progress + amount >= counter.goal) {
                    ServiceLocator.get().getInstance(GameLoop.class).addHandler(MessageEvent.obtain(74));
                }
            }
            counter.progress += amount;
            found = true;
        }
        if (!found) {
            SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
            // An unknown index creates one counter from pet data, while 3000 creates one counter
            // per catalog group that has a non-negative level.
            if (index != 3000) {
                PetConfig cfg = profile.badgeData;
                // getPet must find the index, and the badge config must list that pet, because
                // both results are used without a null check.
                PetTable2.PetInfo info = profile.petData.getPet(index + 0);
                PetConfig.PetEntry entry = cfg.findPetByPetId(info.id);
                // The badge bonus raises the goal by the entry's extra energy.
                int bonus = profile.user.containsBadge(entry.recordId) ? entry.spAdd : 0;
                ProgressCounter pc = new ProgressCounter(index, info.talentSkill, info.energy + bonus);
                progressList.add(pc);
            } else {
                Array<CardCatalog.CatalogEntry> items = profile.twoPunchSkill.getEntries();
                for (int i = 0; i < items.size; i++) {
                    CardCatalog.CatalogEntry grp = items.get(i);
                    int lvl = profile.user.swordsmanModel.getPskLevel(grp.type);
                    // A group with a negative level is skipped; otherwise the level indexes both
                    // the skillIds and energy arrays.
                    if (lvl < 0) continue;
                    ProgressCounter pc = new ProgressCounter(index, grp.skillIds[lvl], grp.energy[lvl]);
                    progressList.add(pc);
                }
            }
        }
    }

    /**
     * Feeds slot 2's pair: per-second counter R and cumulative counter M.
     */
    public void addElapsedB(long delta) {
        elapsedR += delta;
        elapsedM += delta;
    }

    /**
     * Restarts the skill's cooldown at its full cd, replacing any remaining time.
     */
    public void addTracker(SkillTable.SkillInfo skill) {
        // Skill id 1 never gets a cooldown tracker.
        if (skill.id == 1) return;
        trackerMap.put(skill.id, new ObfuscatedInt(skill.cd));
    }

    public void requestSync() {
        // Outside a battle lock nothing is requested.
        if (GameHelper.isBattleLocked()) {
            SyncFailureHandler handler = new SyncFailureHandler(this);
            GameHelper.requestServerTime(handler, false);
        }
    }

    /**
     * Matches on the counter's level, not its index, and keeps the counters in the list.
     */
    public void resetProgress(int counterType) {
        for (int i = 0; i < progressList.size; i++) {
            ProgressCounter c = progressList.get(i);
            if (c.level == counterType) c.progress = 0;
        }
    }

    /**
     * Feeds slot 2: per-second counter T and cumulative counter K.
     */
    public void addElapsedC(long delta) {
        elapsedT += delta;
        elapsedK += delta;
    }

    public void stopShield() {
        shieldActive = false;
        ServiceLocator.get().getInstance(GameLoop.class).setTimeScale(1f);
    }

    /**
     * Removes every counter with the index, so for 3000 all group counters go at once.
     */
    public void removeProgress(int index) {
        Iterator<ProgressCounter> it = progressList.iterator();
        while (it.hasNext()) {
            ProgressCounter c = it.next();
            if (c.index == index) {
                c.progress = 0;
                it.remove();
            }
        }
    }

    /**
     * Feeds slot 1: per-second counter S and cumulative counter J.
     */
    public void addElapsedD(long delta) {
        elapsedS += delta;
        elapsedJ += delta;
    }

    public int getRank() {
        // Zero means not yet rolled, so the rank is drawn once per round and reused; start clears
        // it.
        if (cachedRank == 0) {
            SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
            SaveData data = profile.user;
            // Badge 13 selects the fourth drop-weight pool. A drawn 0 looks the same as not drawn,
            // so it is drawn again on the next call.
            cachedRank = (data.containsBadge(13) ? UiConstants.dropWeights4 : UiConstants.dropWeights3).pollItem();
        }
        return cachedRank;
    }

    /**
     * The reverse of getSlotOf; any slot outside 1-3 gives 0.
     */
    public int getTargetForSlot(int slot) {
        switch (slot) {
            case 1: return primaryTarget;
            case 2: return secondaryTarget;
            case 3: return tertiaryTarget;
            default: return 0;
        }
    }

    public boolean isBehind(long serverTimestamp) {
        // The threshold is strictly less than -10, so a gap of exactly -10 still counts as in
        // step.
        return ticksBehind(serverTimestamp) < -10;
    }

    /**
     * Uses the first counter with the index. Example: progress 30 with goal 120 gives 25.
     */
    public float getProgressPercent(int index) {
        for (int i = 0; i < progressList.size; i++) {
            ProgressCounter c = progressList.get(i);
            // The goal is not checked for zero, so a zero goal yields infinity or NaN here.
            if (c.index == index) return c.progress / c.goal * 100f;
        }
        return 0;
    }

    public int getStageValue() {
        return currentWave.bossLevels[stageIndex - 1];
    }

    public int getStageTime() {
        // The stage is clamped into range, unlike getStageValue, which needs a 1-based stage
        // within bounds.
        return currentWave.waveCount[MathUtils.clamp(stageIndex - 1, 0, currentWave.waveCount.length - 1)];
    }

    public boolean hasUnlock(int id) {
        return unlockedIds.contains(id);
    }

    /**
     * Adds up the hero's crit chance. Example: with the courage wand and every other bonus at 0 it
     * is 0.01 + 0.05 = 0.06.
     */
    public float getSpeedValue() {
        Entity player = GameState.hero;
        if (player == null || player.id == -1) return 0f;
        // Assumes the hero entity has a cached CharacterComponent, since the result is used
        // without a null check.
        CharacterComponent ls = CacheRegistry.coinCache.get(GameState.hero);
        boolean bonus = ServiceLocator.get().getInstance(SaveProfile.class).user.isCourageWand();
        float bonusVal = bonus ? 0.05f : 0f;
        if (isEndless) {
            // Endless mode leaves out the gem and hero-state crit bonuses; 0.01 is the base
            // chance.
            return heroSys.criChanceAdded + 0.01f + ls.critChance + bonusVal + bonusState.heroCriChanceAdded;
        }
        GemPowerManager.GemPowerState hs = skillSys.getHeroState();
        return heroSys.criChanceAdded + 0.01f + gemSys.heroCriChanceAdded + ls.critChance + hs.criChance + bonusVal + bonusState.heroCriChanceAdded;
    }

    public boolean isCompleted(int index) {
        for (int i = 0; i < progressList.size; i++) {
            ProgressCounter c = progressList.get(i);
            if (c.level == index) return c.isReached();
        }
        return false;
    }

    /**
     * Adds up the crit multiplier. Example: with the courage wand and no other bonus it is 3 + 4 =
     * 7.
     */
    public float getDamageRate() {
        Entity player = GameState.hero;
        if (player == null || player.id == -1) return 0f;
        CharacterComponent ls = CacheRegistry.coinCache.get(GameState.hero);
        boolean bonus = ServiceLocator.get().getInstance(SaveProfile.class).user.isCourageWand();
        float bonusVal = bonus ? 4f : 0f;
        if (isEndless) {
            // The crit multiplier starts at 3 plus any bonuses.
            return ls.critDamage + 3f + endlessSys.heroCriDmg + heroSys.criDmgAdded + bonusVal;
        }
        GemPowerManager.GemPowerState hs = skillSys.getHeroState();
        return endlessSys.heroCriDmg + 3f + gemSys.heroCriDmgAdded + ls.critDamage + hs.criDmg + heroSys.criDmgAdded + bonusVal;
    }

    /**
     * An id of 0 matches the first empty slot, and an id held in two slots reports the lower slot.
     */
    public int getSlotOf(int targetId) {
        if (targetId == primaryTarget) return 1;
        if (targetId == secondaryTarget) return 2;
        if (targetId == tertiaryTarget) return 3;
        return 0;
    }

    /**
     * Example: base damage 1000 with multiplier 3 gives 3000, with the fraction truncated by the
     * long cast.
     */
    public long getRewardA() {
        Entity player = GameState.hero;
        if (player == null || player.id == -1) return 0;
        return (long) (getRewardB() * getDamageRate());
    }

    /**
     * Computes base damage before crits. Example: attack 200 with only the base 1 and the wand's 2
     * gives 200 * 3 = 600, plus flatDamage.
     */
    public long getRewardB() {
        Entity player = GameState.hero;
        if (player == null || player.id == -1) return 0;
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        SaveData hud = profile.user;
        boolean bonus = hud.isCourageWand();
        int level = isEndless ? hud.swordsmanModel.getLevel() : hud.getHeroLevel();
        float bonusVal = bonus ? 2f : 0f;
        PetTable.PetLevel config = profile.heroData.getByLevel(level);
        CharacterComponent ls = CacheRegistry.coinCache.get(GameState.hero);
        if (isEndless) {
            // Endless damage scales the level table damage, while normal mode scales the
            // character's attack stat.
            return (long) (config.damage * (endlessSys.heroDmg + 1f + bonusVal + heroSys.dmgAdded + speedBonus + relicSys.heroDmgPercent + puzzleSys.damageAdded) + ls.flatDamage);
        }
        GemPowerManager.GemPowerState hs = skillSys.getHeroState();
        return (long) (ls.stats.attack * (endlessSys.heroDmg + 1f + gemSys.heroDmgAdded + heroSys.dmgAdded + speedBonus + hs.damage + relicSys.heroDmgPercent + bonusVal + puzzleSys.damageAdded) + ls.flatDamage);
    }

    /**
     * The crit chance is passed straight to randomBoolean, so a chance of 1 or more always takes
     * the crit path.
     */
    public long getRewardFinal() {
        float chance = getSpeedValue();
        // On a crit roll the base damage is multiplied by the crit rate; otherwise base damage is
        // returned.
        if (MathUtils.randomBoolean(chance)) return getRewardA();
        return getRewardB();
    }

    public boolean hasPending() {return activeIds.size > 0;}

    public boolean isEndless() {return isEndless;}

    public boolean isShielded() {return shieldActive;}

    public void releaseAttack() {this.attackHeld = false;}

    /**
     * Example: from 0 the first call drops the counter to -1 and plays the sound, then the counter
     * is set to 3-6 inclusive.
     */
    public void tickCooldown() {
        attackCooldown--;
        // The attack sound plays when the counter reaches zero, then waits a random 3 to 6 more
        // ticks.
        if (attackCooldown > 0) return;
        ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_hero_attack.mp3");
        attackCooldown = MathUtils.random(3, 6);
    }

    public void holdAttack() {this.attackHeld = true;}

    /**
     * Returns null when there is no pool or it is empty; each call draws once more from the pool.
     */
    public BoostTable.Boost getCurrentTarget() {
        if (currentStage == null || currentStage.size() == 0) return null;
        int idx = currentStage.pollItem();
        SaveProfile sp = ServiceLocator.get().getInstance(SaveProfile.class);
        RenderLoop loop = ServiceLocator.get().getInstance(RenderLoop.class);
        BoostTable.Boost result = sp.magicBubble.getById(idx);
        if (loop.isContinuous() && result.id == 4) {
            // When the render loop runs continuously, item 4 is rerolled half the time; the reroll
            // may also return 4.
            if (MathUtils.randomBoolean()) result = sp.magicBubble.getById(currentStage.pollItem());
        }
        return result;
    }

    /**
     * chargeTimer restarts, so event 54 waits 1.3 s from this call.
     */
    public void activateShield() {
        shieldActive = true;
        chargeTimer = 0f;
        // The shield slows the game to a fifth of normal speed until stopShield restores speed 1.
        ServiceLocator.get().getInstance(GameLoop.class).setTimeScale(0.2f);
        ServiceLocator.get().getInstance(MusicManager.class).pauseMusic();
    }

    /**
     * Clearing active makes tickSession return at once until start runs again.
     */
    public void reset() {
        active = false;
        healthBonus = 0;
        dashMeter = 0;
        speedBonus = 0;
        // Stopping the shield here also restores the normal time scale.
        stopShield();
    }

    /**
     * Called once per tick; while the round is inactive, neither counter moves.
     */
    public void tickSession() {
        if (!active) return;
        frameCounter++;
        missionTicks++;
        // The drift check runs once every 60 calls; the frame counter resets only when a check
        // actually runs under a battle lock, so without the lock it keeps growing and the check
        // retries on every following call.
        if (frameCounter < 60) return;
        if (!GameHelper.isBattleLocked()) return;
        frameCounter = 0;
        GameLoop loop = ServiceLocator.get().getInstance(GameLoop.class);
        long serverTime = loop.getElapsedMillis();
        // A zero time means the loop clock is not yet known, so a server time is requested instead
        // of comparing.
        if (serverTime != 0) {
            if (isBehind(serverTime)) {
                // lateCount is cleared at each round start, but this class never resets
                // GameState.coinCount, which gates the guard.
                lateCount++;
                // The post-increment compares the old count, so the guard turns on from the
                // seventh late check onward.
                if (GameState.coinCount++ > 5) {
                    SyncGuard guard = ServiceLocator.get().getInstance(SyncGuard.class);
                    guard.setLocked(true);
                    ServiceLocator.get().getInstance(GameLoop.class).clearPause();
                }
            }
        } else {
            // The handler receives this state so it can act on the result of the request.
            GameHelper.requestServerTime(new SyncErrorCounter(this), false);
        }
    }
}
