/*
 * Runs one battle stage from a time-ordered queue of Wave events. prepare rebuilds the queue for
 * the current stage, from the mission tables or from the stage's own wave list, appends a boss
 * event and starts wave 1. execute then advances the clocks each frame and fires every queued
 * event of the current wave whose tick has come. It also spawns random boss targets on a separate
 * timer and, once a second, grants energy, shows tutorial tips and checks for the end of the
 * level. advanceWave moves on to the wave of the next queued event. Everything reads BattleState,
 * which initialize fetches, so initialize must run first.
 */
package app.battle3;

import app.battle.ActorFactory;
import app.battle.ActorFactory2;
import app.battle.Assets;
import app.battle.CacheRegistry;
import app.battle.Config;
import app.battle.Flags;
import app.battle.GameLoop;
import app.battle.GameState;
import app.battle.SaveProfile;
import app.battle.skill.EffectFactory;
import app.battle.skill2.GameHelper;
import app.battle.skill2.ParticleSpawner;
import app.battle.skill2.SkillDescUtils;
import app.battle.skill2.ActorRemover;
import app.battle.scene.MarkMoveAction;
import app.battle2.BattleState;
import app.battle2.ArtifactStateResolver;
import app.battle2.TriggerTracker;
import app.battle2.ProgressCounter;
import app.battle.state.EasedValue;
import app.config.table.BoostTable.Boost;
import app.config.table.EventTable.EventSegment;
import app.config.table.MissionTable.Mission;
import app.config.table.MonsterTable.Monster;
import app.config.table.MonsterTable2.MonsterInfo;
import app.config.table.StageTable.Stage2;
import app.config.table.WaveTable2.Wave;
import app.event.MessageEvent;
import app.game.skill.EntityFactory;
import app.systems.EventDispatchSystem;
import com.badlogic.gdx.math.MathUtils;
import ecs.Entity;
import app.timing.OneShotAction;
import app.collections.EntityBag;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.kusoman.game.core.EventChannels;
import com.kusoman.game.core.RenderLoop;
import com.kusoman.game.core.ScreenConfig;

import java.util.Comparator;

public class WaveController extends OneShotAction {
    /**
     * Wave clock in seconds, scaled by timeScale and compared with each event's tick; prepare and
     * advanceWave set it back to 0.
     */
    float elapsed;
    /**
     * Unscaled seconds toward the once-per-second block in execute, which subtracts 1 so the
     * remainder carries over.
     */
    float accumulator;
    /**
     * Seconds spent waiting with no aliens while the next event is not yet due. It is cleared only
     * by prepare or by a clock jump, so separate idle spells add up.
     */
    float idleTime;
    /**
     * Events not yet fired, kept sorted by wave and then tick, so execute only ever needs to look
     * at the first one.
     */
    Array<Wave> pending = new Array<>();
    Comparator<Wave> pendingOrder = new LayerComparator(this);

    /**
     * Only events whose wave equals this value can fire; prepare starts it at 1 and advanceWave
     * moves it forward.
     */
    int currentWave;
    /**
     * Random boss spawns made so far this stage; execute stops spawning once it reaches 24.
     */
    int spawnCount;

    float spawnTimer;
    float idleAccumulator;
    /**
     * Seconds the random-spawn timer must exceed. prepare picks the first delay, and execute then
     * picks 55 to 75 s each time.
     */
    float nextSpawnDelay;
    BattleState state;

    /**
     * Turns one queued event into units according to spawnType; types other than 6, 1, 10 and 7
     * create nothing. The monster is looked up by alienId before the switch.
     */
    private void handleEvent(Wave event) {
        SaveProfile g = ServiceLocator.get().getInstance(SaveProfile.class);
        Monster monster = g.monsterData.getById(event.alienId);
        switch (event.spawnType) {
            case 6:
                ActorFactory.createFightlineMonsterFor(engine, 1220, monster, event.pathInfo, 0);
                break;
            case 1:
                // For this type spawnParam1 is the line the monster is placed on. Level 0 uses the
                // fightline form with path info, and any other level uses the plain form at that
                // level.
                int lineId = event.spawnParam1;
                if (event.alienLevel == 0) {
                    ActorFactory.createFightlineMonsterAt(engine, 1220, monster, event.pathInfo, event.alienLevel, lineId);
                } else {
                    ActorFactory.createMonsterAt(engine, 1220, monster, event.alienLevel, lineId);
                }
                break;
            case 10:
                // The boss comes from bossData by both id and level, and event 1019 is posted
                // after it is created.
                Entity entity = ActorFactory.createHealedMonster(engine, g.bossData.findByIdAndLevel(event.alienId, event.alienLevel));
                ServiceLocator.get().getInstance(EventBus.class).post(1019, null);
                // Applies only to alienId 10, and only while trigger 716 has not fired.
                if (event.alienId == 10 && !ServiceLocator.get().getInstance(TriggerTracker.class).isTriggered(716)) {
                    CacheRegistry.heroCache.get(entity).comboCount = 3112;
                }
                // Under state 3 the boss also gets a label, an EasedValue component and a dual
                // fire action, and message 46 is enqueued instead of dispatched.
                if (Flags.isState(3)) {
                    Assets t = ServiceLocator.get().getInstance(Assets.class);
                    ActorFactory.createLabel(engine, ScreenConfig.width + 200, 490, -380, GameHelper.getTextSafe("tip_bullet_screen_text11"), t.getFont(), Color.RED);
                    entity.add(engine.obtain(EasedValue.class));
                    GameHelper.applyAction(engine, entity, EffectFactory.createDualFireAction(50, 0.10f, 220));
                    MessageEvent messageEvent = MessageEvent.obtain(46);
                    engine.getSystem(EventDispatchSystem.class).enqueue(messageEvent);
                }
                break;
            case 7:
                // Here spawnParam1 is read as a hero skill id. Its description is posted as event
                // 1031 only when describe returns non-null, but the strike bullet is created
                // either way.
                lineId = event.spawnParam1;
                String str = SkillDescUtils.describe(g.heroSkillData.getById(lineId));
                if (str != null) {
                    ServiceLocator.get().getInstance(EventBus.class).post(1031, str);
                }
                ActorFactory.createStrikeBullet(engine, ScreenConfig.width, GameHelper.getLineOffset(2), event.spawnParam1);
                break;
        }
    }

    /**
     * Checks each tutorial tip in turn and skips any whose flag is set. A tip that draws on the
     * HUD first needs the screen to be ready and no message already showing. execute calls this
     * once a second, and only on stage 1 of the wave with id 1.
     */
    private void showTips() {
        if (!Config.tvMode && !Flags.hasFlag(1) && CacheRegistry.alien.size() > 0) {
            GameLoop screen = ServiceLocator.get().getInstance(GameLoop.class);
            if (screen.screen.isReady() && !screen.screen.getHud().isMessageShowing()) {
                int width = 400;
                // A width of 400 gives a height of 400 / 4 * 3 = 300, with the integer division
                // done first. On a 1280-wide screen the box is centred at x = 440, with y at 180.
                Rectangle target = new Rectangle((ScreenConfig.width - width) * 0.5f, 180, width, width / 4 * 3f);
                screen.screen.getHud().showMessageInRect(target, false);
                screen.screen.getHud().showText(GameHelper.getTextSafe("tip_tap_to_attack"), Color.WHITE);
            }
        }

        //bottom slot tips
        SaveProfile g = ServiceLocator.get().getInstance(SaveProfile.class);
        // The slot tip needs hero level 5 or more, a secondary target whose pet exists, and money
        // at least equal to that pet's current-level updateTime.
        if (!Flags.hasFlag(4) && g.user.getHeroLevel() >= 5) {
            GameLoop screen = ServiceLocator.get().getInstance(GameLoop.class);

            if (state.secondaryTarget != 0 && g.petData.getPet(state.secondaryTarget) != null) {
                if (g.user.getMoney() >= g.petData.getPet(state.secondaryTarget).getCurrentLevel().updateTime)
                    if (screen.screen.isReady()) {
                        ActorFactory2 screen1 = screen.screen.getHud();
                        if (screen.screen.isReady() && !screen1.isMessageShowing()) {
                            screen1.showMessageInRect(screen.screen.getBattleScreen().getWorldView().getLeftPanel().getSlot2Bounds(), false);
                            screen1.showText(GameHelper.getTextSafe(Config.tvMode ? "tip_tap_to_levelup_tv" : "tip_tap_to_levelup"), Color.WHITE);
                            // In TV mode the menu switches to mode 0, event 1036 is posted and the
                            // slot actor is removed from the scene.
                            if (Config.tvMode) {
                                screen1.getMenuPanel().setMode(0);
                                ServiceLocator.get().getInstance(EventBus.class).post(1036, null);
                                ActorRemover.removeFromScene(screen.screen.getBattleScreen().getWorldView().getLeftPanel().getSlot2Actor());
                            }
                        }
                    }
            }
        }

        if (!Flags.hasFlag(16)) {
            GameLoop p = ServiceLocator.get().getInstance(GameLoop.class);
            int level = g.user.getHeroLevel();
            // The hero level-up tip applies only below level 5, and only when money covers the
            // current level's levelupMoney.
            if (g.user.getMoney() >= g.heroData.getByLevel(level).levelupMoney)
                if (p.screen.isReady() && level < 5) {
                    ActorFactory2 screen = p.screen.getHud();
                    if (p.screen.isReady() && !screen.isMessageShowing()) {
                        screen.showMessageInRect(p.screen.getBattleScreen().getWorldView().getLeftPanel().getUpgradeBounds(), false);
                        screen.showText(GameHelper.getTextSafe(Config.tvMode ? "tip_tap_to_levelup_hero_tv" : "tip_tap_to_levelup_hero"), Color.WHITE);
                        if (Config.tvMode) {
                            screen.getMenuPanel().setMode(0);
                            ServiceLocator.get().getInstance(EventBus.class).post(1036, null);
                            ActorRemover.removeFromScene(p.screen.getBattleScreen().getWorldView().getLeftPanel().getUpgradeActor());
                        }
                    }
                }
        }

        // The orb tip shows only on wave 3, and only while hero still holds gadget items.
        if (!Flags.hasFlag(2048) && this.currentWave == 3 && GameState.hero != null && GameState.hero.id != -1 && CacheRegistry.gadgetCache.get(GameState.hero).items.size > 0) {
            GameLoop screen = ServiceLocator.get().getInstance(GameLoop.class);
            ActorFactory2 screen1 = screen.screen.getHud();
            if (screen.screen.isReady() && !screen1.isMessageShowing()) {
                screen1.showText(GameHelper.getTextSafe(Config.tvMode ? "tv_throw_orb" : "tip_throw_orb_to_dragon"), Color.WHITE);
            }
        }

        if (!Flags.hasFlag(2)) {
            // found becomes true as soon as any alien has an actionState other than 2; with no
            // aliens the tip is skipped.
            boolean found = false;
            EntityBag<Entity> alien = CacheRegistry.alien;
            for (int i = 0, size = alien.size(); i < size; i++) {
                Entity entity = alien.get(i);
                if (CacheRegistry.heroCache.get(entity).actionState != 2) {
                    found = true;
                    break;
                }
            }
            if (found) {
                GameLoop p = ServiceLocator.get().getInstance(GameLoop.class);
                ActorFactory2 screen = p.screen.getHud();
                if (p.screen.isReady() && !screen.isMessageShowing()) {
                    int middlePos = ScreenConfig.width >> 1;
                    if (Config.tvMode) {
                        screen.getMenuPanel().setMode(0);
                        screen.showText(GameHelper.getTextSafe("tip_swipe_fightline_tv"), Color.WHITE);
                    } else {
                        float radiusX = 100f;
                        float radiusY = 100f;
                        // The box is 100 by 100 at (middlePos, 100), and the last animateHand
                        // argument works out to (100 * 2) * 2 = 400.
                        screen.showMessageInRect(new Rectangle(middlePos, radiusX, radiusY, radiusY), false).animateHand(middlePos, radiusX, middlePos, ((int) radiusX * 2) * 2);
                        screen.showText(GameHelper.getTextSafe("tip_swipe_fightline"), Color.WHITE);
                    }
                }
            }
        }

        if (Config.tvMode && !Flags.hasFlag(128)) {
            boolean found = false;
            EntityBag<Entity> target = CacheRegistry.defender;
            // This tip needs any progress counter that reports reached. It sets its own flag 128
            // when it shows, so it appears only once.
            for (int i = 0; i < state.progressList.size; i++) {
                ProgressCounter progress = state.progressList.get(i);
                if (progress.isReached()) {
                    found = true;
                    break;
                }
            }

            if (found) {
                GameLoop p = ServiceLocator.get().getInstance(GameLoop.class);
                ActorFactory2 screen = p.screen.getHud();
                if (p.screen.isReady() && !screen.isMessageShowing() && !screen.getMenuPanel().isFocusMode()) {
                    Flags.addFlags(128);
                    screen.getMenuPanel().setMode(0);
                    screen.showText(GameHelper.getTextSafe("tip_swipe_left_right_cast_skill"), Color.WHITE);
                }
            }
        }
    }

    /**
     * Dispatches message 18 when the stage is idle, unless the state is ready or shielded. execute
     * calls this every second, so the message repeats each second while these conditions hold.
     */
    private void checkLevelEnd() {
        if (state.ready) {
            return;
        }

        if (state.isShielded()) {
            return;
        }

        if (isIdle()) {
            MessageEvent event = MessageEvent.obtain(18);
            this.engine.getSystem(EventDispatchSystem.class).dispatch(event);
        }
    }

    private void spawnRandomWave() {
        // spawnCount rises before any reroll, so every call counts toward the cap of 24.
        Boost target = state.getCurrentTarget();
        spawnCount++;

        SaveProfile g = ServiceLocator.get().getInstance(SaveProfile.class);
        boolean repeat = ServiceLocator.get().getInstance(RenderLoop.class).isContinuous();

        // For target types 4 and 2, with continuous rendering and hasNanSk(1), there is a 60%
        // chance the target is replaced by another getCurrentTarget result.
        if (target.type == 4 || target.type == 2) {
            if (repeat && g.user.hasNanSk(1) && MathUtils.randomBoolean(0.6f)) {
                target = state.getCurrentTarget();
            }
        }

        if (!g.user.disableAd) {
            GameLoop p = ServiceLocator.get().getInstance(GameLoop.class);
            int limit = 0;
            // reroll rewarded targets while nothing is selected, with a retry cap
            while (target.rewardedAd && p.screen.getAdManager().getId() == -1) {
                target = state.getCurrentTarget();
                // limit is compared before it is incremented, so the loop breaks on its 102nd
                // pass, and that last target is spawned even if it is still rewarded.
                if (limit++ > 100) {
                    break;
                }
            }
        }
        ActorFactory.createBossMonster(engine, target);
    }

    /**
     * Rebuilds pending for the current stage. Stages with wave ids use the mission at
     * waveIds[stageIndex - 1], so stageIndex counts from 1, and an unknown mission leaves the
     * queue empty. Otherwise the stage's wave list is filtered to events whose mission equals
     * stageIndex.
     */
    private void buildSchedule() {
        SaveProfile g = ServiceLocator.get().getInstance(SaveProfile.class);
        pending.clear();

        if (state.currentWave.hasWaves()) {
            int stageId = state.currentWave.waveIds[state.stageIndex - 1];
            ParticleSpawner extra = ServiceLocator.get().getInstance(ParticleSpawner.class);
            Mission mission = g.missionWave.getById(stageId);
            if (mission == null) {
                return;
            }
            int[] waves = mission.waves;
            // Each mission entry becomes wave i + 1, so the first entry is wave 1, the wave
            // prepare starts on. Entries with no monster info, a missing template or a type other
            // than 1 or 2 add nothing.
            for (int i = 0; i < waves.length; i++) {
                int spawn = waves[i];
                MonsterInfo info = g.spawnWaveConfig.getMonster(spawn);

                if (info == null) {
                    continue;
                }
                switch (info.type) {
                    case 1:
                        EventSegment stage = g.monsterGenerateTemplate.getById(info.templateId);
                        if (stage != null) {
                            extra.spawnRewards(pending, info, stage, i + 1);
                        }
                        break;
                    case 2:
                        Stage2 n = g.mirrorHero.getById(info.templateId);
                        if (n != null) {
                            extra.spawnStageUnits(pending, info, n, i + 1);
                        }
                        break;
                }
            }
        } else {
            Array<Wave> source = g.mapById.get(state.currentWave.id).getAll();
            for (int i = 0; i < source.size; i++) {
                Wave event = source.get(i);
                if (event.mission == state.stageIndex) {
                    pending.add(event);
                }
            }
        }
        // Sorting by wave and then tick places each wave's events in firing order, ahead of all
        // later waves.
        pending.sort(pendingOrder);
    }

    @Override
    protected void initialize() {
        super.initialize();

        // Every other method reads state, so it must be set before fillQueue or prepare runs.
        state = ServiceLocator.get().getInstance(BattleState.class);

        fillQueue(true);
    }

    @Override
    protected void execute() {
        // While a hint is shown the whole controller is paused, clocks included.
        if (state.hintShown) {
            return;
        }

        // Only elapsed is scaled by timeScale; the spawn timer, the once-per-second timer and
        // state.update all use the unscaled frame time.
        elapsed += engine.deltaTime * timeScale;
        accumulator += engine.deltaTime;
        spawnTimer += engine.deltaTime;
        state.update(engine, engine.deltaTime);

        // Random spawning is off in TV mode. The timer restarts at 0 instead of carrying the
        // remainder, and the delay is re-rolled even after the cap of 24 stops spawning.
        if (spawnTimer > nextSpawnDelay && !Config.tvMode) {
            spawnTimer = 0;
            nextSpawnDelay = MathUtils.random(55, 75);
            if (spawnCount < 24) {
                spawnRandomWave();
            }
        }

        // Fires every due event of the current wave in one frame. It stops at the first event of
        // another wave or the first one not yet due, which works because the queue is sorted.
        while (pending.size > 0) {
            Wave event = pending.first();
            if (event.wave != currentWave) {
                break;
            }

            if (event.tick <= elapsed) {
                pending.removeIndex(0);
                handleEvent(event);
            } else {
                // With no aliens on field, the clock jumps ahead to the next event's tick after
                // 0.5 s of waiting, but only when battleHeld is false.
                if (CacheRegistry.alien.size() == 0) {
                    idleTime += this.engine.deltaTime;
                    if (idleTime > 0.5f && !GameState.battleHeld) {
                        idleTime = 0f;
                        // Example: elapsed is 3, the next tick is 12, and frames of 0.1 s pass
                        // with no aliens. After six frames idleTime is 0.6, elapsed jumps to 12,
                        // and the event fires on the next frame.
                        elapsed = event.tick;
                    }
                }
                break;
            }
        }

        if (CacheRegistry.alien.size() == 0) {
            // Message 9 goes out every frame while the field is empty, more than 10 s of wave time
            // have passed, the next event belongs to another wave and state.hasWave is false.
            if (elapsed > 10f && pending.size > 0 && pending.first().wave != currentWave && !state.hasWave) {
                MessageEvent event = MessageEvent.obtain(9);
                this.engine.getSystem(EventDispatchSystem.class).dispatch(event);
            }
        }

        if (accumulator >= 1f) {
            accumulator -= 1f;
            ArtifactStateResolver user = ServiceLocator.get().getInstance(ArtifactStateResolver.class);
            MessageEvent update = MessageEvent.obtain(17);
            // Energy per second is 1 plus the artifact bonus, so a bonus of 0.5 sends 1.5.
            update.argf1 = (1 + user.energyBonusPerSec) * 1f;
            update.arg1 = 0;
            this.engine.getSystem(EventDispatchSystem.class).dispatch(update);

            if (state.currentWave.id == 1 && state.stageIndex == 1) {
                showTips();
            }

            checkLevelEnd();
        }
    }

    /**
     * Returns false while a hint is shown. Otherwise the stage is idle when the queue is empty, no
     * aliens remain and neither the boss chest nor the chest item is set, or under either of the
     * two extra conditions below.
     */
    public boolean isIdle() {
        boolean recycle = state.isEndless();

        if (state.hintShown) {
            return false;
        }

        // && binds tighter than ||, so a null hero alone is enough to count as idle, as is an
        // endless stage with no "tg_swordman" entity.
        return this.pending.size == 0 && CacheRegistry.alien.size() == 0 && GameState.bossChest == null && GameState.chestItem == null || GameState.hero == null
                || recycle && CacheRegistry.audioBank.get("tg_swordman") == null;
    }

    /**
     * Makes elapsed run 30 times faster, so queued ticks arrive sooner; prepare and advanceWave
     * restore the scale to 1.
     */
    public void speedUp() {
        timeScale = 30;
    }

    /**
     * Resets the controller for the current stage. buildSchedule sorts the queue before the boss
     * event is appended, so that event stays last whatever its wave.
     */
    public void prepare() {
        SaveProfile g = ServiceLocator.get().getInstance(SaveProfile.class);

        idleTime = 0;
        idleAccumulator = 0;
        timeScale = 1;
        spawnCount = 0;

        buildSchedule();

        // A positive boss id adds a type 10 event at tick 0 whose wave is state.getStageTime(), so
        // it fires as soon as that wave becomes current.
        if (state.currentWave.bossIds[state.stageIndex - 1] > 0) {
            Wave event = new Wave();
            event.alienId = state.currentWave.bossIds[state.stageIndex - 1];
            event.alienLevel = state.currentWave.bossLevels[state.stageIndex - 1];
            event.spawnType = 10;
            event.tick = 0;
            event.wave = state.getStageTime();
            pending.add(event);
        }

        elapsed = 0;
        accumulator = 0;
        spawnTimer = 0;
        state.kills = g.user.prestigeCount;
        state.deaths = g.user.getReincarnationCount();

        // The first random spawn comes after 5 to 75 s, or after 60 to 75 s on the wave with id
        // 101.
        nextSpawnDelay = MathUtils.random(state.currentWave.id == 101 ? 60 : 5, 75);

        state.rewardIndex = 1;
        // currentWave starts at 1, which matches the wave numbers buildSchedule gives to mission
        // entries.
        currentWave = 1;

        fillQueue(false);

        // On stage 1 of wave id 24, when isUfUnlocked(32) is false, hintShown pauses execute and
        // makes isIdle return false. A MarkMoveAction is pushed onto the tg_swordman entity's
        // state stack if that entity exists.
        if (state.currentWave.id == 24 && state.stageIndex == 1) {
            if (!g.user.isUfUnlocked(32)) {
                state.hintShown = true;
                Entity entity = CacheRegistry.audioBank.get("tg_swordman");
                if (entity != null) {
                    EventChannels.stateStackMapper.get(entity).push(EntityFactory.obtain(MarkMoveAction.class));
                }
            }
        }
    }

    /**
     * Multiplier on the frame time added to elapsed: 1 normally, 30 after speedUp.
     */
    float timeScale;

    /**
     * Jumps to the wave of the next queued event, which can skip numbers: with currentWave 2 and
     * the next event in wave 4, currentWave becomes 4. Does nothing once the queue is empty.
     */
    public void advanceWave() {
        if (pending.size > 0) {
            elapsed = 0;
            timeScale = 1;
            currentWave = pending.first().wave;
            // rewardIndex follows the wave number, and event 1017 is posted after the HUD update.
            state.rewardIndex = currentWave;
            fillQueue(false);
            ServiceLocator.get().getInstance(EventBus.class).post(1017, null);
        }
    }

    /**
     * Only redraws the whole HUD wave bar; pending is not rebuilt.
     */
    public void refreshPending() {
        fillQueue(true);
    }

    /**
     * Shows the stage on the HUD's wave bar: the whole bar (dots, boss marker, speed) when full,
     * otherwise only the wave counter and the player marker. Does nothing before the battle screen
     * exists.
     */
    private void fillQueue(boolean full) {
        app.battle.GameLoop loop = ServiceLocator.get().getInstance(app.battle.GameLoop.class);
        // Each link of the screen chain is null-checked, so this returns quietly instead of
        // failing when any link is absent.
        if (loop == null || loop.screen == null || loop.screen.getBattleScreen() == null
                || loop.screen.getBattleScreen().getWorldView() == null) {
            return;
        }
        app.ui.hero.WaveProgressPanel bar = loop.screen.getBattleScreen().getWorldView().getTopPanel();
        if (full) {
            bar.refresh();
        } else {
            // The partial update passes 0 as the progress, and both callers of this form have just
            // reset elapsed to 0.
            bar.updateWaveState();
            bar.updateProgress(0);
        }
    }
}
