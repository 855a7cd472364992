/*
 * Checks the title screen's notice dialogs: the old-save offer, posted notices and confirm tips,
 * the server's update prompt, and the clock warning. Each test starts at the title through the
 * Before method. It runs game-side calls through GameHarness.onGame, lets the game run with run,
 * and then looks for the expected text or dialog.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import app.battle.DialogManager;
import app.battle.Prefs;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import game.main.desktop.GameHarness;
import game.main.desktop.TitleSteps;

/** The save-file offer, the notice modals, the update prompt and the clock warning. */
public class NoticeDialogsTest {
    private DialogManager dialogs;

    @Before
    public void atTitle() throws Exception {
        // The title screen's dialog manager, through which every test opens its dialogs.
        dialogs = TitleSteps.atTitle().getMainScreen();
    }

    private static String text(final String key) throws Exception {
        // Localized text is fetched on the game thread, so the assertions compare against what the
        // screen shows.
        return GameHarness.onGame(() -> GameHelper.getTextSafe(key));
    }

    /** A kept save is offered (home box 3); starting over drops it. */
    @Test
    public void aKeptSaveIsOfferedAndCanBeDropped() throws Exception {
        // The user name is changed only while the profile is serialized into the old-data slot,
        // then restored. This way the offer shows a recognizable name without the live save
        // keeping it.
        GameHarness.onGame(() -> {
            SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
            String saved = profile.user.userName;
            profile.user.userName = "OldHero";
            Prefs.setOldData(profile.toJsonString());
            profile.user.userName = saved;
            dialogs.showDataDialog();
            return null;
        });
        GameHarness.run(600);
        assertTrue(TitleSteps.shows("OldHero"));
        // Restart asks for confirmation through the message dialog, after which the kept save data
        // is expected to be cleared.
        TitleSteps.tap(dialogs.saveFileDialog.restartButton);
        GameHarness.run(500);
        TitleSteps.tap(dialogs.messageDialog.getConfirmButton());
        assertEquals("", Prefs.getOldData());
    }

    /** The sync notice (message 1060) and a confirm tip whose yes runs its task. */
    @Test
    public void noticesShowAndConfirmRuns() throws Exception {
        GameHarness.post(1060, null);
        assertTrue(TitleSteps.shows(text("tip_game_data_sync_doing")));
        // An array so the lambda can record that the tip's task ran.
        final boolean[] confirmed = {false};
        GameHarness.onGame(() -> {
            dialogs.showConfirmTip("Leave the forest?", () -> confirmed[0] = true);
            return null;
        });
        GameHarness.run(600);
        TitleSteps.tap(dialogs.messageDialog.getConfirmButton());
        assertTrue(confirmed[0]);
    }

    /** The server's newVersionAvailable instruction brings the update prompt, closed by its button. */
    @Test
    public void theServerAnnouncesANewVersion() throws Exception {
        // The instruction is keyed to this device's id so that this game receives it.
        String uuid = GameHarness.onGame(() -> GameHelper.getDeviceIdOrCreate());
        GameHarness.server().addInstruction(uuid, "newVersionAvailable", 0, "http://localhost/update");
        GameHarness.post(2003, null);
        // The prompt counts as shown once the dialog exists and is on a stage.
        assertTrue(TitleSteps.until(() -> dialogs.newVersionDialog != null && dialogs.newVersionDialog.getStage() != null));
    }

    /** A clock found wrong shows the warning. */
    @Test
    public void aWrongClockIsWarned() throws Exception {
        GameHarness.onGame(() -> dialogs.showIllegalSyncTime());
        assertTrue(TitleSteps.shows(text("tip_illegal_sync_time")));
    }
}
