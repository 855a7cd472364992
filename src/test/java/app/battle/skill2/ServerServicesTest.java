/*
 * Drives the running game from its title screen and checks the server-backed services that certain
 * message numbers start: the notify after start, the version offer, server time, save upload and
 * the wait indicator. Work that touches game state runs on the game thread through
 * GameHarness.onGame, and messages go in through GameHarness.post. Effects that arrive later are
 * polled with TitleSteps.until or TitleSteps.shows.
 */
package app.battle.skill2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;

import app.battle.CrashReporter;
import app.battle.DialogManager;
import app.battle.Flags;
import app.battle.GameState;
import app.battle.SaveProfile;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.game.ui.tutorial.GameStage;
import app.ui.dialog.DownloadPanel;
import app.ui.intro.InputStage;
import app.ui.intro.MenuScreen;
import game.main.GameApp;
import game.main.desktop.GameHarness;
import game.main.desktop.TitleSteps;

/** The game-server services as the game's messages start them. */
public class ServerServicesTest {
    private GameApp game;

    @Before
    public void atTitle() throws Exception {
        // Runs before each test, so every test begins at the title screen.
        game = TitleSteps.atTitle();
    }

    /**
     * Looked up on each call, so if the profile is replaced during a test, the new one is still
     * the one read.
     */
    private static SaveProfile profile() {
        return ServiceLocator.get().getInstance(SaveProfile.class);
    }

    /** Message 2002 after the start: the crash log goes up and is cleared, activation, version. */
    @Test
    public void theNotifyAfterTheStartReportsActivatesAndChecksTheVersion() throws Exception {
        final CrashReporter crashes = ServiceLocator.get().getInstance(CrashReporter.class);
        // Run on the game thread: a crash log is written and actived and gameWorld are cleared, so
        // each poll below can pass only once message 2002 has done its part.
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
        // 1.0 is the version name the server is set back to in the next test's finally block.
        assertEquals("1.0", GameState.gameWorld.versionName);
    }

    /**
     * A new version offered before "Start game" is tapped on the title shows with its size in
     * the update panel once home is up (the reply comes on the network thread while the title
     * swaps to home); its start downloads the package.
     */
    @Test
    public void aNewVersionOfferedAtTheStartShowsTheUpdatePanelAtHomeWhoseStartDownloadsThePackage() throws Exception {
        // A 5000-byte package to offer, removed when the JVM exits.
        File apk = File.createTempFile("release", ".apk");
        apk.deleteOnExit();
        Files.write(apk.toPath(), new byte[5000]);
        GameHarness.server().setVersion(1, "1.1", 407, apk);
        // The file where the download is expected, named with the offered version name and code.
        final FileHandle downloaded = GameHarness.onGame(() -> Gdx.files.external("lzqy_1.1_407.apk"));
        final DialogManager dialogs = game.getMainScreen();
        try {
            // A player who has seen the story (flag 64): "Start game" goes to the home screen.
            GameHarness.onGame(() -> Flags.addFlags(64));
            Object title = GameHarness.onGame(() -> ServiceLocator.get().getInstance(EventBus.class).getCurrentScene());
            // Both fields are private, so the launch button is reached by reflection: first the
            // title scene's gameStage, then that stage's launchButton.
            Field stage = InputStage.class.getDeclaredField("gameStage");
            Field launch = GameStage.class.getDeclaredField("launchButton");
            stage.setAccessible(true);
            launch.setAccessible(true);
            TitleSteps.tap((Actor) launch.get(stage.get(title)));
            assertTrue(TitleSteps.until(TitleSteps.onScreen(MenuScreen.class)));
            assertTrue(TitleSteps.shows("New version 1.1"));
            // 5000 bytes shown in kilobytes: 5000 / 1024 is about 4.88, printed as 4.9KB.
            assertTrue(TitleSteps.shows("4.9KB"));
            Field start = DownloadPanel.class.getDeclaredField("actionButton");
            start.setAccessible(true);
            TitleSteps.tap((Actor) start.get(dialogs.downloadPanel));
            // Polls until all 5000 bytes are on disk.
            assertTrue(TitleSteps.until(() -> downloaded.length() == 5000));
            assertTrue(TitleSteps.shows("Tap install"));
        } finally {
            // Puts the server back to the 1.0 offer so other tests see no update, removes the
            // panel if it is still shown, and deletes the download.
            GameHarness.server().setVersion(0, "1.0", 406, apk);
            GameHarness.onGame(() -> dialogs.downloadPanel == null || dialogs.downloadPanel.remove());
            downloaded.delete();
        }
    }

    /** The server time (message 4) is kept; the time service's clock reaches a listener. */
    @Test
    public void theServerTimeIsKeptAndTheTimeServiceAnswers() throws Exception {
        GameHarness.post(4, Long.valueOf(1797000000000L));
        // Checked straight after the post with no polling, so the value must already be in place
        // when post returns.
        assertEquals(1797000000000L, GameState.sessionTime);
        final AtomicReference<Calendar> told = new AtomicReference<>();
        GameHarness.onGame(() -> {
            GameHelper.requestServerTime(told::set, false);
            return null;
        });
        assertTrue(TitleSteps.until(() -> told.get() != null));
        // The time service's clock must be within a minute of this machine's clock.
        assertEquals(System.currentTimeMillis(), told.get().getTimeInMillis(), 60000);
    }

    /** A save upload (message 2003) brings back the server's instruction, a message shown to the player. */
    @Test
    public void aSaveUploadBringsTheServersInstructions() throws Exception {
        // The device id is fetched on the game thread, and created there if needed; the
        // instruction is filed under that id so the upload finds it.
        String uuid = GameHarness.onGame(() -> GameHelper.getDeviceIdOrCreate());
        GameHarness.server().addInstruction(uuid, "showMessage", 0, "Dragons fly at noon");
        GameHarness.post(2003, null);
        assertTrue(TitleSteps.shows("Dragons fly at noon"));
    }

    /** Messages 10054 and 10055 show and hide the wait indicator. */
    @Test
    public void theWaitIndicatorComesAndGoes() throws Exception {
        GameHarness.post(10054, null);
        // The test treats being on a stage as shown: getStage is null once the indicator is
        // removed.
        assertNotNull(game.getHud().scorePanel.getStage());
        GameHarness.post(10055, null);
        assertEquals(null, game.getHud().scorePanel.getStage());
    }
}
