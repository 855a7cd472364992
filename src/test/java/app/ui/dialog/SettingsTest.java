package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;

import app.battle.DialogManager;
import app.battle.MusicManager;
import app.battle.Prefs;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import game.main.GameApp;
import game.main.desktop.GameHarness;
import game.main.desktop.TitleSteps;

/** The settings dialog as the home screen's first menu button opens it, and its controls. */
public class SettingsTest {
    private DialogManager dialogs;

    @Before
    public void openSettings() throws Exception {
        final GameApp game = TitleSteps.atTitle();
        dialogs = game.getMainScreen();
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                dialogs.showSettingsDialog();
                return null;
            }
        });
        GameHarness.run(600);
    }

    private static SaveProfile profile() {
        return ServiceLocator.get().getInstance(SaveProfile.class);
    }

    /** The music toggle turns music off and keeps it off; hide-damage and skill effect reach the save. */
    @Test
    public void togglesReachThePreferencesAndTheSave() throws Exception {
        SettingsDialog settings = dialogs.settingsDialog;
        boolean musicWasOn = Prefs.isMusicOn();
        TitleSteps.tap(settings.musicToggle);
        assertEquals(!musicWasOn, Prefs.isMusicOn());
        assertEquals(!musicWasOn, ServiceLocator.get().getInstance(MusicManager.class).isMusicEnabled());
        boolean hidden = profile().user.hideDmgLabel;
        TitleSteps.tap(settings.hideDamageLabel);
        assertEquals(!hidden, profile().user.hideDmgLabel);
        boolean effect = profile().user.skEffect;
        TitleSteps.tap(settings.skillEffectCheck);
        assertEquals(!effect, profile().user.skEffect);
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                settings.soundSlider.setValue(40);
                return null;
            }
        });
        assertEquals(0.4f, ServiceLocator.get().getInstance(MusicManager.class).getSfxVolume(), 0.001f);
        TitleSteps.tap(settings.creditsLabel);
        assertNotNull(GameHarness.onGame(new Callable<Object>() {
            @Override
            public Object call() {
                return dialogs.getGame().getHud().tutorialView.getStage();
            }
        }));
        TitleSteps.tap(settings.musicToggle);
    }

    /** A language row asks first; confirming stores the language and reloads the texts (message 2). */
    @Test
    public void aConfirmedLanguageIsStoredAndLoaded() throws Exception {
        TitleSteps.tap(dialogs.settingsDialog.languageButton);
        GameHarness.run(600);
        LanguagePanel panel = dialogs.languagePanel;
        assertNotNull(panel.getStage());
        LanguagePanel.LanguageOption other = Prefs.getLanguage() == 3 ? panel.englishOption : panel.japaneseOption;
        TitleSteps.tap(other);
        GameHarness.run(600);
        confirmAndWait(panel);
        assertEquals(other.getId(), Prefs.getLanguage());
        TitleSteps.tap(dialogs.settingsDialog.languageButton);
        GameHarness.run(600);
        panel = dialogs.languagePanel;
        TitleSteps.tap(panel.englishOption);
        GameHarness.run(600);
        confirmAndWait(panel);
        assertEquals(1, Prefs.getLanguage());
    }

    /**
     * Confirms the language tip, then waits for what the game does after it: the panel and the tip
     * are gone, and message 2 has loaded the other texts (each switch is to or from Japanese, whose
     * bundle has its own panel title).
     */
    private void confirmAndWait(final LanguagePanel panel) throws Exception {
        final MessageDialog tip = dialogs.messageDialog;
        final String title = GameHelper.getTextSafe("text_language");
        TitleSteps.tap(tip.getConfirmButton());
        assertTrue(TitleSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return panel.getStage() == null && tip.getStage() == null
                        && !title.equals(GameHelper.getTextSafe("text_language"));
            }
        }));
    }

    /** Rating pays 20 diamonds and 5 of item 5002 once; invite without invite pay goes to the platform. */
    @Test
    public void ratingPaysOnceAndInviteReachesThePlatform() throws Exception {
        profile().user.rated5Star = false;
        profile().user.addItem(5002, 3);
        TitleSteps.tap(dialogs.settingsDialog.rateMeButton);
        GameHarness.run(600);
        int diamonds = profile().user.getDiamond();
        int items = profile().user.getItemCount(5002);
        TitleSteps.tap(dialogs.rateDialog.rateButton);
        assertTrue(profile().user.rated5Star);
        assertEquals(diamonds + 20, profile().user.getDiamond());
        assertEquals(items + 5, profile().user.getItemCount(5002));
        TitleSteps.tap(dialogs.settingsDialog.rateMeButton);
        GameHarness.run(300);
        assertEquals(diamonds + 20, profile().user.getDiamond());
        TitleSteps.tap(dialogs.settingsDialog.inviteButton);
        assertFalse(dialogs.inviteDialog != null && dialogs.inviteDialog.getStage() != null);
    }
}
