/*
 * Drives a scrolling stage timeline for the endless challenge. While running, execute advances
 * scrollOffset, fires queued rows whose tick it reaches, and spawns a boss target every 55 to 75
 * s. Once the field and the queue are empty, it either moves to the next stage config while
 * endless time remains or shows the limit dialog. Each second it decays spirits, ticks endless
 * time and posts energy message 17. Nothing runs until restartStage, tryBeginStage or advanceStage
 * sets running, and initialize must come before these because they read playerState and
 * levelLoader.
 */
package app.battle3;

import app.battle.ActorFactory;
import app.battle.Assets;
import app.battle.CacheRegistry;
import app.battle.Config;
import app.battle.GameLoop;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.SoundRouter;
import app.battle.skill2.ChallengeConfigs;
import app.battle.skill2.WaveGenerator;
import app.battle2.ArtifactStateResolver;
import app.battle2.BattleState;
import app.battle2.TriggerTracker;
import app.config.table.BoostTable;
import app.config.table.MonsterTable;
import app.config.table.SpawnRule;
import app.config.table.WaveTable2;
import app.event.MessageEvent;
import app.systems.EventDispatchSystem;
import com.badlogic.gdx.math.MathUtils;
import app.timing.OneShotAction;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.kusoman.game.core.RenderLoop;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

/**
 * Seconds accumulated while running.
 */
public class StageController   extends OneShotAction {  float totalTime;

/**
 * Rows filled by WaveGenerator; execute reads only the head.
 */
Array<WaveTable2.Wave> pendingEvents = new Array<>();

BattleState playerState;

ChallengeConfigs levelLoader;

/**
 * Gate for execute; false until a start method sets it.
 */
boolean running;

/**
 * Multiplier on scroll speed; restartStage and advanceStage set it to 1.
 */
float scrollSpeed;

/**
 * Current stage number, seeded from bossKills in restartStage.
 */
int stageIndex;

/**
 * Random whole number of seconds, 55 to 75, between boss spawns.
 */
float spawnInterval;
float spawnTimer;
/**
 * Timeline position compared with each row's tick.
 */
float scrollOffset;
/**
 * Per-second pulse accumulator, also zeroed when a stage is cleared.
 */
float elapsedTime;
float pauseTimer;

/**
 * Counts advanceStage calls that found a config, driving the periodic sync there.
 */
int retryCount;

/**
 * Config in effect, compared by reference with the next one to detect a change.
 */
SpawnRule currentLevel;

/**
 * Types 1 and 6 spawn path monsters, with type 6 always passing 0 as the last argument; type 10
 * spawns a boss from alienSpec and posts 1019; other types are ignored.
 */
private void dispatchEvent(final WaveTable2.Wave event) {
    SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);

    switch (event.spawnType) {
        case 1:
            MonsterTable.Monster def = saveProfile.monsterData.getById(event.alienId);
            ActorFactory.createFightlineMonsterFor(engine, 1220, def, event.pathInfo, event.spawnParam1);
            break;
        case 6:
            MonsterTable.Monster def2 = saveProfile.monsterData.getById(event.alienId);
            ActorFactory.createFightlineMonsterFor(engine, 1220, def2, event.pathInfo, 0);
            break;
        case 10:
            ActorFactory.createHealedMonster(engine, event.alienSpec);
            ServiceLocator.get().getInstance(EventBus.class).post(1019, null);
            break;
        default:
            break;
    }
}

/**
 * Picks a boss target and spawns it; a type 2 or 4 target has a 60% chance of one redraw when the
 * render loop is continuous and the user has skill 1.
 */
private void spawnEvent() {
    BoostTable.Boost def = playerState.getCurrentTarget();
    SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
    RenderLoop screen = ServiceLocator.get().getInstance(RenderLoop.class);
    boolean isRunning = screen.isContinuous();
    if ((def.type == 4 || def.type == 2) && isRunning && saveProfile.user.hasNanSk(1) && MathUtils.randomBoolean(0.6f)) {
        def = playerState.getCurrentTarget();
    }

    if (!saveProfile.user.disableAd) {
        GameLoop wave = ServiceLocator.get().getInstance(GameLoop.class);
        // At most 102 redraws: the break fires after the draw made with count 101, and the last
        // draw is spawned even if it still needs an ad.
        int adCheckCount = 0;
        // redraw while the target needs a rewarded ad that cannot be shown
        while (def.rewardedAd && wave.screen.getAdManager().getId() == -1) {
            def = playerState.getCurrentTarget();
            if (adCheckCount++ > 100) break;
        }
    }

    ActorFactory.createBossMonster(engine, def);
}

@Override
protected void initialize() { super.initialize();
    playerState = ServiceLocator.get().getInstance(BattleState.class);
    levelLoader = ServiceLocator.get().getInstance(ChallengeConfigs.class);
    loadStage(true);
}

@Override
protected void execute() {
    if (!running) return;

    totalTime += engine.deltaTime;
    scrollOffset += scrollSpeed * engine.deltaTime;
    elapsedTime += engine.deltaTime;
    spawnTimer += engine.deltaTime;
    playerState.update(engine, engine.deltaTime);
    boolean canSpawn = spawnTimer > spawnInterval;
    // spawnTimer goes back to zero, dropping any overshoot; in debug mode no targets spawn.
    if (canSpawn && !Config.debug) {
        spawnTimer = 0;
        spawnInterval = MathUtils.random(55, 75);
        spawnEvent();
    }

    // Every due row fires in the same frame; the first row not yet due stops the loop.
    while (pendingEvents.size > 0) {
        WaveTable2.Wave event = pendingEvents.first();
        boolean ready = event.tick <= scrollOffset;
        if (ready) {
            pendingEvents.removeIndex(0);
            dispatchEvent(event);
        } else {
            // When the field is empty the scroll jumps forward to the next event after 0.1 s, so
            // players do not wait through empty stretches; with battleHeld set the jump never
            // happens.
            boolean noMonsters = CacheRegistry.alien.size() == 0;
            if (noMonsters) {
                pauseTimer += engine.deltaTime;
                if (pauseTimer > 0.1f && !GameState.battleHeld) {
                    pauseTimer = 0;
                    scrollOffset = event.tick;
                }
            }
            break;
        }
    }

    boolean allCleared = CacheRegistry.alien.size() == 0;
    boolean noPending = pendingEvents.size == 0;
    boolean scrolled = scrollOffset > 3;
    // A stage counts as cleared only when scrollOffset is past 3, no monsters remain and the queue
    // is empty.
    if (allCleared && noPending && scrolled) {
        boolean noDrops = CacheRegistry.dropable.size() == 0;

        // Drops block the clear only when rewardIndex is a multiple of 10: at 10 it waits for
        // pickups, at 7 it does not.
        if ((noDrops || playerState.rewardIndex % 10 != 0)) {
            SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
            boolean unlimited = saveProfile.user.getEndlessTime() > 0;
            // With endless time left and no active wave, switch to the next config if it differs,
            // then post message 9 and fire the stage trigger and sound.
            if (unlimited && !playerState.hasWave) {
                SpawnRule nextConfig = levelLoader.getConfig(stageIndex + 1);
                if (nextConfig != currentLevel && nextConfig != null) {
                    final MusicManager musicManager = ServiceLocator.get().getInstance(MusicManager.class);
                    Assets assetManager = ServiceLocator.get().getInstance(Assets.class);
                    currentLevel = nextConfig;
                    playerState.nextStep = currentLevel.boss;
                    int index = nextConfig.sceneId;

                    // Scene id 8 is posted as 15; every other id passes through unchanged.
                    if (index == 8) index = 15;
                    ServiceLocator.get().getInstance(EventBus.class).post(1043, index);
                    Music unlimitBgm = assetManager.get(playerState.currentWave.bgm, Music.class);
                    musicManager.playMusic(unlimitBgm);
                    musicManager.resumeMusic();

                    ServiceLocator.get().getInstance(EventBus.class).post(1051, null);

                }
                elapsedTime = 0;

                MessageEvent event = MessageEvent.obtain(9);
                engine.getSystem(EventDispatchSystem.class).dispatch(event);

                ServiceLocator.get().getInstance(TriggerTracker.class).triggerType3(stageIndex);
                ServiceLocator.get().getInstance(SoundRouter.class).playEffect(20, stageIndex);
            } else {
                // Reached when endless time has run out or playerState.hasWave is set; the dialog
                // shows only in the first case, while the bar refresh and ad reload happen in
                // both.
                if (!unlimited) {
                    // Out of endless time: the limit notice offers more time or the way home.
                    ServiceLocator.get().getInstance(GameLoop.class).getScreen().getMainScreen().showEndlessLimitDialog();
                }
                loadStage(true);
                ServiceLocator.get().getInstance(GameLoop.class).getScreen().getAdManager().reload();
            }
        }
    }
    // The pulse keeps its remainder; energy is the artifact bonus plus one.
    if (elapsedTime >= 1f) {
        SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
        saveProfile.user.decaySpirits();
        saveProfile.user.tickEndless();
        elapsedTime -= 1f;
        MessageEvent event = MessageEvent.obtain(17);
        event.argf1 = (ServiceLocator.get().getInstance(ArtifactStateResolver.class).energyBonusPerSec + 1) * 1;
        event.arg1 = 0;
        engine.getSystem(EventDispatchSystem.class).dispatch(event);
    }
}

/**
 * Returns true at once if already running. Otherwise it starts only when a config exists for
 * stageIndex, generating its rows and posting 1017; with no config it returns false and stays
 * stopped.
 */
public boolean tryBeginStage() {
    if (running) return true;

    boolean hasLevel = levelLoader.hasConfig(stageIndex);
    if (hasLevel) {
        running = true;
        WaveGenerator waves = ServiceLocator.get().getInstance(WaveGenerator.class);
        waves.setLevel(stageIndex);
        waves.generateWave(pendingEvents, stageIndex);
        ServiceLocator.get().getInstance(EventBus.class).post(1017, null);
        return true;
    } else {
        return false;
    }
}

/** Stops or resumes the wave timeline without touching the queued waves. */
public void setRunning(boolean running) {
    this.running = running;
}

/**
 * Full restart from saved progress: clears the queue and timers, seeds kills, deaths and
 * stageIndex from the profile, and generates rows. A config must exist for stageIndex, because its
 * boss is read with no null check.
 */
public void restartStage() {
    SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);

    scrollSpeed = 1;
    pendingEvents.clear();
    running = true;
    retryCount = 0;
    pauseTimer = 0;
    scrollOffset = 0;
    elapsedTime = 0;
    spawnTimer = 0;

    playerState.kills = saveProfile.user.prestigeCount;
    playerState.deaths = saveProfile.user.getReincarnationCount();
    spawnInterval = MathUtils.random(55, 75);
    stageIndex = playerState.bossKills;
    // Maps the stage to 1..10: stage 23 gives 3, and stages 30 and 0 give 10.
    playerState.rewardIndex = stageIndex % 10 != 0 ? stageIndex % 10 : 10;

    currentLevel = levelLoader.getConfig(stageIndex);
    WaveGenerator waves = ServiceLocator.get().getInstance(WaveGenerator.class);
    waves.setLevel(stageIndex);
    playerState.nextStep = currentLevel.boss;

    waves.generateWave(pendingEvents, stageIndex);
    loadStage(false);
}

/**
 * Moves to the next stage: resets the scroll, records the reached wave and requests config
 * stageIndex + 100. If the new stage has a config, it generates rows and runs; otherwise it stops
 * and posts 1078 with the index.
 */
public void advanceStage() {
    stageIndex++;
    scrollOffset = 0;
    scrollSpeed = 1;
    playerState.rewardIndex = stageIndex % 10;

    loadStage(false);
    SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
    saveProfile.user.raiseUnlimitWave(stageIndex);

    levelLoader.requestConfig(stageIndex + 100);

    boolean hasLevel = levelLoader.hasConfig(stageIndex);

    if (hasLevel) {
        running = true;

        WaveGenerator waves = ServiceLocator.get().getInstance(WaveGenerator.class);
        waves.setLevel(stageIndex);

        waves.generateWave(pendingEvents, stageIndex);
        ServiceLocator.get().getInstance(EventBus.class).post(1017, null);

        // Post-increment test: the sync fires on the eighth configured advance since the last
        // reset, then the count restarts.
        if (retryCount++ > 6) {
            retryCount = 0;
            playerState.requestSync();
        }
    } else {
        running = false;

        ServiceLocator.get().getInstance(EventBus.class).post(1078, stageIndex);
    }
}

public void showStage() {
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
