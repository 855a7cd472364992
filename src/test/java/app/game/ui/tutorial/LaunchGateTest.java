package app.game.ui.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle2.SaveData;
import app.director.CoreInjector;
import app.director.EventBus;
import app.director.Injector;
import app.director.ServiceLocator;
import app.server.ServerKeys;
import com.kusoman.game.core.Localizer;
import game.main.GameApp;
import game.main.desktop.DesktopLauncher;
import game.main.desktop.DesktopPlatform;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The title's launch button with the desktop start's settings: each gate stops the launch only
 * when its system property is set. The title screen, the profile and the dialogs are made without
 * their art and data tables (Unsafe), which the gates do not read.
 */
public class LaunchGateTest {

    private final Injector savedInjector = ServiceLocator.injector;
    private final List<Object> posted = new ArrayList<>();
    private boolean realNameAsked;
    private SaveProfile profile;

    @Before
    public void setUp() throws Exception {
        profile = make(SaveProfile.class);
        profile.user = new SaveData();
        final EventBus bus = new EventBus() {
            @Override
            public void post(int id, Object payload) {
                posted.add(id);
                posted.add(payload);
            }
        };
        final CoreInjector others = new CoreInjector();
        ServiceLocator.injector = new Injector() {
            @Override
            public <T> T getInstance(Class<T> type) {
                if (type == SaveProfile.class) return type.cast(profile);
                if (type == EventBus.class) return type.cast(bus);
                if (type == Localizer.class) return null;
                return others.getInstance(type);
            }
        };
        ServerKeys.setSignKey("signed-in");
    }

    @After
    public void tearDown() {
        ServiceLocator.injector = savedInjector;
        ServerKeys.setSignKey(null);
        System.clearProperty("game.installedApps");
        System.clearProperty("game.requireRealName");
        DesktopLauncher.applySettings();
    }

    @Test
    public void cheatAppNamedInTheSettingStopsTheLaunch() throws Exception {
        clickLaunch();
        assertEquals(8, posted.get(0));

        System.setProperty("game.installedApps", "org.example.editor,com.scriptelf");
        posted.clear();
        clickLaunch();
        assertEquals(1031, posted.get(0));
        assertEquals("tip_illegal_app_running", posted.get(1));
    }

    @Test
    public void realNameSettingAsksForTheNameUntilItIsGiven() throws Exception {
        System.setProperty("game.requireRealName", "true");
        DesktopLauncher.applySettings();
        clickLaunch();
        assertTrue(realNameAsked);
        assertTrue(posted.isEmpty());

        profile.realName = "Zhang San";
        profile.realId = "11010519491231002X";
        realNameAsked = false;
        clickLaunch();
        assertFalse(realNameAsked);
        assertEquals(8, posted.get(0));
    }

    /** A click on the launch button of an entered title screen of the desktop game. */
    private void clickLaunch() throws Exception {
        GameApp game = new GameApp(new DesktopPlatform());
        DialogManager dialogs = make(RealNameRecorder.class);
        ((RealNameRecorder) dialogs).test = this;
        Field mainScreen = GameApp.class.getDeclaredField("mainScreen");
        mainScreen.setAccessible(true);
        mainScreen.set(game, dialogs);
        GameStage screen = make(GameStage.class);
        screen.game = game;
        screen.active = true;
        new LaunchClickListener(screen).clicked(null, 0, 0);
    }

    static class RealNameRecorder extends DialogManager {
        LaunchGateTest test;

        RealNameRecorder() {
            super(null);
        }

        @Override
        public void showRealNameDialog() {
            test.realNameAsked = true;
        }
    }

    private static <T> T make(Class<T> type) throws Exception {
        Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        field.setAccessible(true);
        Object unsafe = field.get(null);
        return type.cast(unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type));
    }
}
