/*
 * Drives a won stage through a real ECS engine. Channels are registered, then the wave, lane and
 * stage controllers are added and initialised. Four entities with 100 health serve as hero, both
 * defenders and a monster. Two hit messages from the defenders and then message 18 go through
 * BattleScene.processWith. The test then reads the result fields of BattleState and the last id
 * the recording bus saw. The injector and the static GameState slots are reset after each test, so
 * later tests do not inherit them.
 */
package app.event;

import static app.director.TestServices.make;
import static org.junit.Assert.assertEquals;

import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle2.BattleState;
import app.battle2.SaveData;
import app.battle3.LaneController;
import app.config.table.ChapterTable;
import app.battle3.StageController;
import app.battle3.WaveController;
import app.component.Health;
import app.director.Injector;
import app.director.ServiceLocator;
import app.director.TestServices;
import com.kusoman.game.core.EventChannels;
import ecs.Engine;
import ecs.Entity;

import org.junit.After;
import org.junit.Test;

/** A won stage: the loot picked up and the dragons' hits reach the result the dialog shows. */
public class StageResultTest {
    /**
     * Captured when the test instance is built, before TestServices replaces it.
     */
    private final Injector savedInjector = ServiceLocator.injector;

    @After
    public void tearDown() {
        ServiceLocator.injector = savedInjector;
        // These GameState slots are static, so they would outlive this test without the reset.
        GameState.hero = GameState.topDefender = GameState.middleDefender = null;
    }

    @Test
    public void wonStageShowsItsStarsLootAndTheDragonThatHitHardest() throws Exception {
        SaveProfile profile = make(SaveProfile.class);
        profile.user = new SaveData();
        profile.user.muted = true;
        BattleState state = make(BattleState.class);
        // The systems get this profile, this state and a constructor-less MusicManager when they
        // ask the injector for those types; CoreInjector builds every other type.
        TestServices services = new TestServices(profile, state, make(MusicManager.class));
        Engine engine = new Engine();
        EventChannels.registerChannels(engine);
        engine.addSystem(new WaveController());
        engine.addSystem(new LaneController());
        engine.addSystem(new StageController());
        // Called after all three systems are added, so each one is initialised with the others
        // already present.
        engine.initialize();
        GameState.hero = fighter(engine);
        GameState.topDefender = fighter(engine);
        GameState.middleDefender = fighter(engine);
        Entity monster = fighter(engine);
        // A bare Chapter with only id 1 set; the state's targets and times below are set by hand
        // because make ran no constructor.
        state.currentWave = new ChapterTable.Chapter();
        state.currentWave.id = 1;
        state.stageIndex = 1;
        state.primaryTarget = 4;
        state.secondaryTarget = 7;
        state.active = true;
        state.bestTimeD = 1500;
        state.bestTimeB = 2;
        state.elapsedZ = 1;

        BattleScene scene = new BattleScene();
        // The middle defender deals 30 against the top defender's 10, and the test expects it as
        // mvp, reported as id 2.
        scene.processWith(hit(GameState.topDefender, monster, 10), engine);
        scene.processWith(hit(GameState.middleDefender, monster, 30), engine);
        // Message 18 ends the stage; the result is read from the state right after.
        scene.processWith(MessageEvent.obtain(18), engine);

        assertEquals(5, state.stars);
        assertEquals(2, state.mvpId);
        // The expected coins equal the 1500 set in bestTimeD.
        assertEquals(1500, state.coins);
        assertEquals(3, state.diamonds);
        // The second-to-last entry is the last posted id, because post stores id and payload in
        // pairs.
        assertEquals(1022, services.posted.get(services.posted.size() - 2));
    }

    private static MessageEvent hit(Entity source, Entity target, long amount) {
        // Objects are source, target, damage amount and a fourth value, 2.
        MessageEvent event = MessageEvent.obtain(4);
        event.setObjects(source, target, amount, 2);
        return event;
    }

    private static Entity fighter(Engine engine) {
        Entity entity = engine.createEntity();
        Health health = engine.obtain(Health.class);
        // Full health, 100 of 100, added before finish so the systems see the component once the
        // entity is finished.
        health.current = health.max = 100;
        entity.add(health);
        entity.finish();
        return entity;
    }
}
