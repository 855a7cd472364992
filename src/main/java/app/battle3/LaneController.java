/*
 * Runs a lane-by-lane wave timeline for one battle. loadWave copies the table rows for the current
 * wave id and stage into pendingEvents. execute fires the head rows of the current lane once
 * elapsedTime reaches their tick, and jumps ahead when the field stays empty. When a lane is clear
 * and the next queued row belongs to another lane, it posts message 9, and advanceWave then moves
 * currentLane to that lane. Every second it also posts energy message 17 and may post message 18
 * through tryAutoRelease; initialize must run first because every method reads playerState.
 */
package app.battle3;

import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.GameState;
import app.battle.SaveProfile;
import app.battle.SkeletonManager;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.battle.state.PlayerState;
import app.battle.state.RenderState;
import app.battle2.ArtifactStateResolver;
import app.battle2.BattleState;
import app.battle2.TriggerTracker;
import app.config.table.ItemTable;
import app.config.table.MonsterTable;
import app.config.table.SkillTable3;
import app.config.table.WaveTable2;
import app.event.MessageEvent;
import app.systems.EventDispatchSystem;
import ecs.Entity;
import app.timing.OneShotAction;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.kusoman.game.core.EventChannels;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntIntMap;

/**
 * Rows still to fire, in the order loadWave read them; execute inspects only the head, so a row
 * for a later lane holds back everything behind it.
 */
public class LaneController extends OneShotAction {  Array<WaveTable2.Wave> pendingEvents = new Array<>();

/**
 * Shared battle state fetched in initialize; supplies the wave id, the stage index and the ready,
 * hasWave and isEndless flags.
 */
BattleState playerState ;

/**
 * Maps a boss alienId to an item id for waves 100 and 105; an unknown id reads as 0.
 */
IntIntMap lanePointMap  = new StageEventMap(this);

/**
 * Maps a boss alienId to the comboCount written in wave 104 while its trigger has not fired;
 * unknown ids give 0.
 */
IntIntMap slotMap  = new WaveEventMap(this);
/**
 * Seconds into the current lane, compared with each row's tick; addTime and the empty-field jump
 * move it forward.
 */
float elapsedTime;
float spawnTimer;
/**
 * Lane whose rows may fire; loadWave starts it at 1.
 */
int currentLane;
float pauseTimer  ;
/**
 * Seconds the field has stayed clear after the lane's first 10 s; only loadWave and advanceWave
 * reset it.
 */
float bossTimer;

/**
 * Spawns one row. Spawn type 10 creates a boss and may gate it: in waves 100 and 105 by an item
 * badge and a lane badge, in wave 104 by a trigger. Only a boss that passes its gate has its
 * current health halved; a gated boss keeps full health and is marked through comboCount or a
 * locked animation.
 */
private void dispatchEvent(final WaveTable2.Wave event) {
    SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);

    switch (event.spawnType) {
        case 10:
            Entity bossEntity = ActorFactory.createHealedMonster(engine, saveProfile.bossData.findByIdAndLevel(event.alienId, event.alienLevel));
            ServiceLocator.get().getInstance(EventBus.class).post(1019, null);

            int waveIdx = playerState.currentWave.id;
            switch (waveIdx) {
                case 100:
                case 105:
                    int slotId = lanePointMap.get(event.alienId,0);
                    ItemTable.Item item = saveProfile.itemData.getById(slotId);
                    // A mapped item whose point1 badge the user lacks stops here: the boss gets
                    // the item id as comboCount and keeps full health.
                    if (item != null && !saveProfile.user.containsBadge((int) item.point1)) {
                        PlayerState filter = CacheRegistry.heroCache.get(bossEntity);
                        filter.comboCount = item.id;
                        return;
                    }

                    ServiceLocator.get().getInstance(SkeletonManager.class).attachSkeleton(engine, bossEntity);

                    RenderState renderState = CacheRegistry.keyCache.get(bossEntity);
                    int[] ids = UiConstants.orderIds;

                    // The lane badge index is currentLane - 1, clamped to the last entry; with 5
                    // ids, lane 3 reads index 2 and lane 9 reads index 4.
                    int clamped = Math.min(ids.length - 1, currentLane-1);
                    if (!saveProfile.user.containsBadge(ids[clamped])) {
                        GameHelper.setLocked(renderState.animState, true);
                        return;
                    }
                    GameHelper.setLocked(renderState.animState, false);
                    break;

                case 104:
                    // With no trigger row for this alien the boss is not halved; an untriggered
                    // row stores the slotMap value instead.
                    SkillTable3.Skill dialog = saveProfile.trigger.findByParam1(event.alienId);
                    TriggerTracker triggerTracker = ServiceLocator.get().getInstance(TriggerTracker.class);
                    if (dialog != null) {
                        boolean isTriggered = triggerTracker.isTriggered(dialog.id);
                        if (!isTriggered) {
                            int slotId1 = slotMap.get(event.alienId,0);
                            PlayerState filter1 = CacheRegistry.heroCache.get(bossEntity);
                            filter1.comboCount = slotId1;
                            return;
                        }
                    } else
                        return;
                    break;

                // Any other wave id leaves the boss at full health.
                default:
                    return;
            }

            // Reached only for unlocked 100/105 bosses and triggered 104 bosses; 900 current
            // health becomes 450.
            EventChannels.healthMapper.get(bossEntity).current /= 2;
            break;

        default:
            // Every other spawn type creates a regular monster from monsterData at the row's
            // level.
            MonsterTable.Monster def = saveProfile.monsterData.getById(event.alienId);
            ActorFactory.createMonsterAt(engine, 1220, def, event.alienLevel, event.spawnParam1);
            break;
    }
}

/**
 * Posts message 18 once canAdvance holds, unless playerState is already ready; called from the
 * per-second pulse.
 */
private void tryAutoRelease() {
    if (playerState.ready) return;

    if (canAdvance()) {
        MessageEvent event = MessageEvent.obtain(18);
        engine.getSystem(EventDispatchSystem.class).dispatch(event);
    }
}

@Override
protected void initialize() {    super.initialize();
    playerState =ServiceLocator.get().getInstance(BattleState.class);
    loadStage(true);
}

@Override
protected void execute() {
    elapsedTime += engine.deltaTime;
    spawnTimer += engine.deltaTime;

    // Fires every due row of the current lane in one frame: with ticks 2.0, 2.0 and 3.5 and
    // elapsedTime 2.1, the first two fire and the third waits.
    while (pendingEvents.size> 0) {
        WaveTable2.Wave event = pendingEvents.first();
        // The head row belongs to another lane, so this lane has nothing left to fire.
        if (event.wave != currentLane) break;

        boolean eventReady = event.tick <= elapsedTime;
        if (eventReady) {
            pendingEvents.removeIndex(0);
            dispatchEvent(event);
            continue;
        }
        boolean canResume = CacheRegistry.alien.size() == 0;
        if (canResume) {
            // pauseTimer is not cleared while monsters are alive, so separate empty spells add up
            // toward the jump.
            pauseTimer += engine.deltaTime;
            // An empty field jumps time forward to the next event after 0.5 s, unless battleHeld is
            // set.
            if (pauseTimer > 0.5f&& !GameState.battleHeld) {
                pauseTimer = 0;
                elapsedTime = event.tick;
            }
        }
        break;
    }

    // After 10 s with no monsters, bossTimer counts up; message 9 is posted on each frame where
    // all end conditions hold and the next queued row is for another lane.
    boolean cleared = CacheRegistry.alien.size() == 0;
    if (cleared && elapsedTime >10 ) {
        bossTimer += engine.deltaTime;
        boolean ready = GameState.bossChest == null&& GameState.chestItem == null && bossTimer > 0.5f && CacheRegistry.dropable.size() == 0 && !playerState.hasWave;
        if (ready && pendingEvents.size> 0 && pendingEvents.first().wave != currentLane) {
            MessageEvent event = MessageEvent.obtain(9);
            engine.getSystem(EventDispatchSystem.class).dispatch(event);
        }
    } else {
        // The battle state only updates while monsters remain or the lane is still within its
        // first 10 s.
        playerState.update(engine, engine.deltaTime);
    }


    if (spawnTimer >= 1f) {
        // Subtracting keeps the overshoot, so 1.03 leaves 0.03 toward the next pulse.
        spawnTimer -= 1f;
        MessageEvent event = MessageEvent.obtain(17);
        event.arg1 = 0;
        // Energy per pulse is the artifact bonus plus one; a bonus of 0.5 gives 1.5.
        event.argf1 = (ServiceLocator.get().getInstance(ArtifactStateResolver.class).energyBonusPerSec + 1) * 1;
        engine.getSystem(EventDispatchSystem.class).dispatch(event);

        tryAutoRelease();
    }
}

/**
 * True in three cases: the queue is empty with no monsters, boss chest or chest item; no hero
 * exists; or an endless battle has no tg_swordman entry in the audio bank.
 */
public boolean canAdvance() {
    // && binds tighter than ||, so a missing hero alone makes this true.
    return pendingEvents.size== 0 && CacheRegistry.alien.size() == 0 && GameState.bossChest == null&& GameState.chestItem == null || GameState.hero == null|| playerState.isEndless && CacheRegistry.audioBank.get("tg_swordman") == null;
    }

    public void addTime() {
        // Makes every row of the lane up to 40 s further along due on the next execute, and passes
        // the 10 s clear threshold.
        elapsedTime +=40f;
    }

    /**
     * Rebuilds the queue from the table for the current wave id, keeping rows whose mission equals
     * the stage index and whose wave is not negative, then restarts at lane 1 with zeroed timers
     * and a light HUD update.
     */
    public void loadWave() {
        SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
        Array mapDataList = saveProfile.mapById.get(playerState.currentWave.id).getAll();
        pendingEvents.clear();
        int i = 0;
        while (i < mapDataList.size) {
            WaveTable2.Wave event  =(WaveTable2.Wave) mapDataList.get(i);
            if (event.mission == this.playerState.stageIndex && event.wave >= 0) {
                this.pendingEvents.add(event);
            }
            i++;
        }
        pauseTimer = 0;
        elapsedTime = 0;
        spawnTimer = 0;
        bossTimer = 0;
        playerState.rewardIndex = currentLane = 1;
        loadStage(false);
        }

/**
 * Moves to the lane of the next queued row, or does nothing if the queue is empty; pauseTimer and
 * spawnTimer carry over, and message 1017 is posted.
 */
public void advanceWave() {
    if (pendingEvents.size > 0) {
        elapsedTime = 0;
        bossTimer = 0;
        playerState.rewardIndex = currentLane = pendingEvents.first().wave;
        loadStage(false);
        ServiceLocator.get().getInstance(EventBus.class).post(1017, null);
    }
}

public void showWave() {
    loadStage(true);
}

/**
 * Shows the stage on the HUD's wave bar: the whole bar (dots, boss marker, speed) when full,
 * otherwise only the wave counter and the player marker. Does nothing before the battle screen
 * exists.
 */
private void loadStage(boolean full) {
    app.battle.GameLoop loop = ServiceLocator.get().getInstance(app.battle.GameLoop.class);
    if (loop == null || loop.screen == null || loop.screen.getBattleScreen() == null
            || loop.screen.getBattleScreen().getWorldView() == null) {
        return;
    }
    app.ui.hero.WaveProgressPanel bar = loop.screen.getBattleScreen().getWorldView().getTopPanel();
    if (full) {
        bar.refresh();
    } else {
        bar.updateWaveState();
        bar.updateProgress(0);
    }
}
 }
