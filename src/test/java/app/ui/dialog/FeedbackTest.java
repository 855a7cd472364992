/*
 * Opens the feedback panel on the title screen before each test and sends text through its fields
 * and send button. It checks that a plain message closes the panel and empties it, and that
 * certain texts act as codes rather than messages. It also checks the input-mode toggle stored in
 * SaveProfile.inputType. Results are awaited because sending is asynchronous.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import org.junit.Before;
import org.junit.Test;

import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import game.main.desktop.GameHarness;
import game.main.desktop.TitleSteps;

/** The feedback panel (home menu's second button), its codes and its input mode. */
public class FeedbackTest {
    private DialogManager dialogs;
    private FeedbackPanel panel;

    @Before
    public void openFeedback() throws Exception {
        dialogs = TitleSteps.atTitle().getMainScreen();
        GameHarness.onGame(() -> {
            dialogs.showFeedbackPanel();
            return null;
        });
        GameHarness.run(500);
        // The panel is read only after the dialog has been shown and given time to appear.
        panel = dialogs.feedbackPanel;
    }

    private void send(final String content) throws Exception {
        GameHarness.onGame(() -> {
            panel.contentArea.setText(content);
            ((TextField) panel.contactField).setText("me@localhost");
            return null;
        });
        TitleSteps.tap(panel.sendButton);
    }

    /** A message reaches the server and the panel closes with its fields emptied. */
    @Test
    public void aMessageIsSentAndThePanelCloses() throws Exception {
        send("The dragon is too slow");
        // Having no stage means the panel was removed from the screen.
        assertTrue(TitleSteps.until(() -> panel.getStage() == null));
        assertEquals("", panel.contentArea.getText());
    }

    /** "#52037" shows the game's info (the device id); "restore" asks the store, which has nothing. */
    @Test
    public void codesShowTheGameInfoAndRestorePurchases() throws Exception {
        send("#52037");
        // The device id is read on the game thread and must appear on screen after the code is
        // sent.
        assertTrue(TitleSteps.shows(GameHarness.onGame(() -> GameHelper.getDeviceIdOrCreate())));
        final SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        int diamonds = profile.user.getDiamond();
        send("restore");
        GameHarness.run(300);
        // The store returns nothing, so the diamond count stays the same.
        assertEquals(diamonds, profile.user.getDiamond());
    }

    /** The input-mode box switches between the system prompt (1) and the on-screen field (2). */
    @Test
    public void theInputModeBoxSwitchesTheMode() throws Exception {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        int before = profile.inputType;
        TitleSteps.tap(panel.inputModeButton);
        // Each tap toggles between 1 and 2: a starting value of 2 becomes 1, and any other value
        // becomes 2.
        assertEquals(before == 2 ? 1 : 2, profile.inputType);
        TitleSteps.tap(panel.inputModeButton);
        assertEquals(before == 2 ? 2 : 1, profile.inputType);
        // After two taps the box is checked exactly when the starting mode was 2.
        assertFalse(panel.inputModeButton.isChecked() != (before == 2));
    }
}
