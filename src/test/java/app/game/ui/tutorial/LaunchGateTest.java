/*
 * Each click builds a fresh GameApp on DesktopPlatform and puts a recording DialogManager into its
 * private mainScreen. It then fires the launch listener of a constructor-less, active GameStage.
 * The outcome is read from the TestServices bus. Message 8 means the launch went ahead. Message
 * 1031 with a tip key means an app listed in game.installedApps was found. While
 * game.requireRealName is on and the profile has no real name, the click only asks for one. The
 * properties, sign key and injector are reset after each test, and applySettings runs again so the
 * launcher sees the cleared properties.
 */
package app.game.ui.tutorial;

import static app.director.TestServices.make;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle2.SaveData;
import app.director.Injector;
import app.director.ServiceLocator;
import app.director.TestServices;
import app.server.ServerKeys;
import game.main.GameApp;
import game.main.desktop.DesktopLauncher;
import game.main.desktop.DesktopPlatform;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;

/** The title's launch button with the desktop start's settings: each gate holds only when set. */
public class LaunchGateTest {
    private final Injector savedInjector = ServiceLocator.injector;
    /**
     * Set only by RealNameRecorder, and cleared by hand between clicks.
     */
    private boolean realNameAsked;

    @After
    public void tearDown() {
        ServiceLocator.injector = savedInjector;
        ServerKeys.setSignKey(null);
        System.clearProperty("game.installedApps");
        System.clearProperty("game.requireRealName");
        // Runs after the properties are cleared, so the launcher's settings match an unset start
        // for the next test.
        DesktopLauncher.applySettings();
    }

    @Test
    public void cheatAppNamedInTheSettingStopsTheLaunch() throws Exception {
        TestServices services = services(make(SaveProfile.class));
        clickLaunch();
        // With no property set, the launch goes ahead and posts 8.
        assertEquals(8, services.posted.get(0));

        // Comma-separated names; no applySettings call follows, so this list is read when the
        // click happens, unlike the real-name setting below.
        System.setProperty("game.installedApps", "org.example.editor,com.scriptelf");
        // Cleared so get(0) is the first id of this click.
        services.posted.clear();
        clickLaunch();
        assertEquals(1031, services.posted.get(0));
        assertEquals("tip_illegal_app_running", services.posted.get(1));
    }

    @Test
    public void realNameSettingAsksForTheNameUntilItIsGiven() throws Exception {
        SaveProfile profile = make(SaveProfile.class);
        TestServices services = services(profile);
        System.setProperty("game.requireRealName", "true");
        // The real-name setting needs applySettings before it takes effect on the click.
        DesktopLauncher.applySettings();
        clickLaunch();
        // Asked for the name and posted nothing, so the launch is held.
        assertTrue(realNameAsked && services.posted.isEmpty());

        // With both name and id filled in, the same click no longer asks and posts 8.
        profile.realName = "Zhang San";
        profile.realId = "11010519491231002X";
        realNameAsked = false;
        clickLaunch();
        assertFalse(realNameAsked);
        assertEquals(8, services.posted.get(0));
    }

    private static TestServices services(SaveProfile profile) {
        // A fresh SaveData, because make left the profile's user null.
        profile.user = new SaveData();
        // A non-null sign key is set for every test and cleared in tearDown.
        ServerKeys.setSignKey("signed-in");
        return new TestServices(profile);
    }

    /** A click on the launch button of an entered title screen of the desktop game. */
    private void clickLaunch() throws Exception {
        GameApp game = new GameApp(new DesktopPlatform());
        // Made without its constructor, so the link back to this test is set by hand.
        RealNameRecorder dialogs = make(RealNameRecorder.class);
        dialogs.test = this;
        // mainScreen is private to GameApp, so reflection puts the recorder where the launch looks
        // for its dialogs.
        Field mainScreen = GameApp.class.getDeclaredField("mainScreen");
        mainScreen.setAccessible(true);
        mainScreen.set(game, dialogs);
        // The stage is made without its constructor; only game and active are set for the
        // listener.
        GameStage screen = make(GameStage.class);
        screen.game = game;
        screen.active = true;
        new LaunchClickListener(screen).clicked(null, 0, 0);
    }

    static class RealNameRecorder extends DialogManager {
        LaunchGateTest test;

        RealNameRecorder() {
            // Never runs, because instances come from make; it exists because DialogManager's
            // constructor takes an argument.
            super(null);
        }

        @Override
        public void showRealNameDialog() {
            // Records the request instead of building a dialog.
            test.realNameAsked = true;
        }
    }
}
