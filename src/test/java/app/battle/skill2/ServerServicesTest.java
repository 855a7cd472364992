package app.battle.skill2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;

import app.battle.CrashReporter;
import app.battle.GameState;
import app.battle.SaveProfile;
import app.director.ServiceLocator;
import game.main.GameApp;
import game.main.desktop.GameHarness;
import game.main.desktop.TitleSteps;

/** J3, J5, J6, J8-J10, J12, J14, J15: the game-server services as the game's messages start them. */
public class ServerServicesTest {
    private GameApp game;

    @Before
    public void atTitle() throws Exception {
        game = TitleSteps.atTitle();
    }

    private static SaveProfile profile() {
        return ServiceLocator.get().getInstance(SaveProfile.class);
    }

    /** J3 (message 2002 after the start): the crash log goes up and is cleared (J14), activation (J9), version (J10). */
    @Test
    public void theNotifyAfterTheStartReportsActivatesAndChecksTheVersion() throws Exception {
        final CrashReporter crashes = ServiceLocator.get().getInstance(CrashReporter.class);
        GameHarness.onGame(() -> {
            crashes.writeLog(new IllegalStateException("a crash of an earlier run"));
            profile().actived = false;
            GameState.gameWorld = null;
            return null;
        });
        GameHarness.post(2002, null);
        assertTrue(TitleSteps.until(() -> crashes.readLog().isEmpty()));
        assertTrue(TitleSteps.until(() -> profile().actived));
        assertTrue(TitleSteps.until(() -> GameState.gameWorld != null));
        assertEquals("1.0", GameState.gameWorld.versionName);
    }

    /** J5: the server time (message 4) is kept; J6: the time service's clock reaches a listener. */
    @Test
    public void theServerTimeIsKeptAndTheTimeServiceAnswers() throws Exception {
        GameHarness.post(4, Long.valueOf(1797000000000L));
        assertEquals(1797000000000L, GameState.sessionTime);
        final AtomicReference<Calendar> told = new AtomicReference<>();
        GameHarness.onGame(() -> {
            GameHelper.requestServerTime(told::set, false);
            return null;
        });
        assertTrue(TitleSteps.until(() -> told.get() != null));
        assertEquals(System.currentTimeMillis(), told.get().getTimeInMillis(), 60000);
    }

    /** J8 with J12: a save upload (message 2003) brings back the server's instruction, a message shown to the player. */
    @Test
    public void aSaveUploadBringsTheServersInstructions() throws Exception {
        String uuid = GameHarness.onGame(() -> GameHelper.getDeviceIdOrCreate());
        GameHarness.server().addInstruction(uuid, "showMessage", 0, "Dragons fly at noon");
        GameHarness.post(2003, null);
        assertTrue(TitleSteps.shows("Dragons fly at noon"));
    }

    /** J15: messages 10054 and 10055 show and hide the wait indicator. */
    @Test
    public void theWaitIndicatorComesAndGoes() throws Exception {
        GameHarness.post(10054, null);
        assertNotNull(game.getHud().scorePanel.getStage());
        GameHarness.post(10055, null);
        assertEquals(null, game.getHud().scorePanel.getStage());
    }
}
