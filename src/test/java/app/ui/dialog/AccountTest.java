/*
 * Exercises account flows end to end on the running game at its title screen, reached through
 * TitleSteps and GameHarness. UI changes go through GameHarness.onGame, and each step is followed
 * by a short run so the dialog can appear. Server replies arrive later, so results are awaited
 * with TitleSteps.until or TitleSteps.shows instead of being checked at once. The SaveProfile is
 * looked up again each time, so the test reads the instance the game updates.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import org.junit.Before;
import org.junit.Test;

import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import game.main.desktop.GameHarness;
import game.main.desktop.TitleSteps;

/**
 * The account and the save: a hero name registered with the game server, its security code,
 * the transfer code got and cancelled, a login by name and code, and the save kept encrypted.
 */
public class AccountTest {
    private DialogManager dialogs;

    @Before
    public void atTitle() throws Exception {
        dialogs = TitleSteps.atTitle().getMainScreen();
    }

    private static SaveProfile profile() {
        return ServiceLocator.get().getInstance(SaveProfile.class);
    }

    private static void type(final TextField field, final String text) throws Exception {
        // Text is set on the game thread through onGame, as every other UI step here is.
        GameHarness.onGame(() -> {
            field.setText(text);
            return null;
        });
    }

    private static String text(final String key) throws Exception {
        return GameHarness.onGame(() -> GameHelper.getTextSafe(key));
    }

    /** Names the hero through the name dialog (DialogManager.showNameDialog) as the player types it. */
    private void nameHero(String name) throws Exception {
        GameHarness.onGame(() -> {
            dialogs.showNameDialog();
            return null;
        });
        // Half a second lets the name dialog appear before its field is typed into.
        GameHarness.run(500);
        type(dialogs.heroNameDialog.nameField, name);
        TitleSteps.tap(dialogs.heroNameDialog.confirmButton);
    }

    /** The name is taken with a security code, the code changed, a transfer code got and cancelled. */
    @Test
    public void aNamedHeroGetsCodesFromTheServer() throws Exception {
        // The nanoTime suffix makes the name differ from run to run.
        final String name = "Hero" + (System.nanoTime() % 100000);
        nameHero(name);
        assertTrue(TitleSteps.until(() -> name.equals(profile().user.userName)));
        assertTrue(TitleSteps.until(() -> dialogs.securityCodePanel != null && dialogs.securityCodePanel.getStage() != null));
        // A freshly named hero holds a six-character security code.
        assertEquals(6, profile().user.securityCode.length());

        TitleSteps.tap(dialogs.securityCodePanel.securityCodeButton);
        GameHarness.run(500);
        type(dialogs.modifySecurityCodeDialog.codeInput, "abc123");
        TitleSteps.tap(dialogs.modifySecurityCodeDialog.confirmButton3);
        assertTrue(TitleSteps.until(() -> "abc123".equals(profile().user.securityCode)));

        GameHarness.onGame(() -> dialogs.showTransferCodeDialog());
        GameHarness.run(500);
        TitleSteps.tap(dialogs.transferCodeDialog.getCodeButton);
        GameHarness.run(500);
        // The transfer code is stored only after the message dialog is confirmed, so this tap
        // comes before the wait.
        TitleSteps.tap(dialogs.messageDialog.getConfirmButton());
        assertTrue(TitleSteps.until(() -> profile().hasTransferCode()));
        assertTrue(TitleSteps.shows(profile().transferCode));
    }

    /** A name the server refuses (longer than it keeps) is told to the player and not taken. */
    @Test
    public void aRefusedNameIsNotTaken() throws Exception {
        String before = profile().user.userName;
        // This 17-character name gets the too-long tip, and the stored user name stays as it was.
        nameHero("AVeryLongHeroName");
        assertTrue(TitleSteps.shows(text("tip_hero_name_too_long")));
        assertEquals(before, profile().user.userName);
    }

    /** A save found by name and code is shown for restoring. */
    @Test
    public void aLoginByNameAndCodeShowsTheServersSave() throws Exception {
        final String name = "Saved" + (System.nanoTime() % 100000);
        nameHero(name);
        // Login needs both the name and the code the server issued, so the test waits until both
        // are in the profile.
        assertTrue(TitleSteps.until(() -> profile().user.securityCode != null && name.equals(profile().user.userName)));
        GameHarness.run(500);
        GameHarness.onGame(() -> {
            dialogs.showLoginPanel();
            return null;
        });
        GameHarness.run(500);
        type(dialogs.loginPanel.nameField, name);
        type(dialogs.loginPanel.codeField, profile().user.securityCode);
        TitleSteps.tap(dialogs.loginPanel.confirmButton);
        assertTrue(TitleSteps.until(() -> {
            // The login succeeded if any actor in the current scene is a HeroInfoPanel whose label
            // shows the same name.
            for (com.badlogic.gdx.scenes.scene2d.Actor shown : dialogs.getGame().getStageManager().getCurrentScene().getActors()) {
                if (shown instanceof HeroInfoPanel && name.equals(((HeroInfoPanel) shown).heroNameLabel.getText().toString())) {
                    return true;
                }
            }
            return false;
        }));
    }

    /** An unknown transfer or security code finds no save. */
    @Test
    public void anUnknownTransferCodeFindsNothing() throws Exception {
        GameHarness.onGame(() -> {
            dialogs.showLoginPanel();
            return null;
        });
        GameHarness.run(500);
        type(dialogs.loginPanel.nameField, "Nobody");
        // A name and code pair that no save has, so the name-or-code error tip must appear.
        type(dialogs.loginPanel.codeField, "ZZZZ9999");
        TitleSteps.tap(dialogs.loginPanel.confirmButton);
        assertTrue(TitleSteps.shows(text("tip_safe_code_name_error")));
    }

    /** The save kept in the preferences is encrypted, and a new load gives back what was saved. */
    @Test
    public void theSaveComesBackFromItsEncryptedForm() throws Exception {
        final String name = "Round" + (System.nanoTime() % 1000);
        SaveProfile loaded = GameHarness.onGame(() -> {
            profile().user.userName = name;
            profile().user.addDiamondSrc(7, 0);
            profile().autoSave();
            // A SaveProfile built after autoSave returns its own loaded values, which must match
            // what was just saved.
            return new SaveProfile();
        });
        String kept = GameHarness.onGame(() -> Gdx.app.getPreferences("dragon_profile.dat").getString("profile"));
        // The stored preference string contains neither the plain name nor the profile's JSON, so
        // it is kept in another form.
        assertFalse(kept.contains(name));
        assertNotEquals(kept, profile().toJsonString());
        assertEquals(name, loaded.user.userName);
        assertEquals(profile().user.getDiamond(), loaded.user.getDiamond());
    }
}
