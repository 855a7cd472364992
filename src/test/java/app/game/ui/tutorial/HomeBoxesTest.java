/*
 * Runs against a live game that the harness starts. Each test goes to the home screen and changes
 * the save inside GameHarness.onGame callables. It then taps a HUD widget and polls until an actor
 * of the expected dialog class is in the current scene. Widgets are found by their MainHud field
 * names through reflection. Every tap first closes any dialogs still open, so an earlier dialog
 * never covers the next target. Changes that later tests depend on, such as the land and the
 * reincarnation count, are undone at the end.
 */
package app.game.ui.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.battle.Flags;
import app.battle.Prefs;
import app.battle2.GemBag;
import app.battle2.PetPanel;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.ui.dialog.ChallengeDialog;
import app.ui.dialog.CourageWandDialog;
import app.ui.dialog.DailyRewardDialog;
import app.ui.dialog.GemDetailDialog;
import app.ui.dialog.GiftBoxDialog;
import app.ui.dialog.GiftBoxDialog2;
import app.ui.dialog.FeedbackPanel;
import app.ui.dialog.SaveFileDialog;
import app.ui.dialog.SettingsDialog;
import app.ui.dialog.VestigeDialog;
import app.ui.intro.MenuScreen;
import game.main.desktop.GameHarness;
import game.main.desktop.TitleSteps;

/**
 * The home screen's boxes and entrances (restore, daily gem, nest too), each shown as the save
 * state that brings it up, tapped where a player's finger lands, opening its dialog.
 */
public class HomeBoxesTest {

    @Test
    public void boxesEntrancesAndTheDragonModeSwitch() throws Exception {
        // Home screen with a user name set, as home builds it.
        final MainHud hud = home();
        // box1 is there on arrival; its dialog is GiftBoxDialog.
        tap(hud, "box1");
        assertTrue(opened(GiftBoxDialog.class));

        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                // With the courage countdown at 0, addBox2 puts the box2 widget that the tap reads
                // on the HUD.
                user().courageCountdown = 0f;
                hud.addBox2();
                return null;
            }
        });
        tap(hud, "box2");
        assertTrue(opened(CourageWandDialog.class));

        // No setup: the six-day box is already on the home screen.
        tap(hud, "sixdayBox");
        assertTrue(opened(DailyRewardDialog.class));

        // the entrances, then the foreign land's HUD after a travel (box1 stays hidden after it)
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                // Flag 16384 and one reincarnation are set before refreshAll, so the rebuilt HUD
                // shows the challenge and endless entrances.
                Flags.addFlags(16384);
                user().reincarnationCount.setValue(1);
                hud.refreshAll();
                return null;
            }
        });
        tap(hud, "challengeButton");
        assertTrue(opened(ChallengeDialog.class));

        tap(hud, "unlimitButton");
        assertTrue(opened(EndlessDialog.class));

        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                // A foreign box time and the foreign land are set first; message 1068 then
                // switches the land, and the poll waits for dragon mode, chapter type 101 and the
                // jade box.
                user().foreignBoxTime = 100;
                user().foreignLand = true;
                return null;
            }
        });
        GameHarness.post(1068, null);
        assertTrue(TitleSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Checks jadeBox for null as well, so the tap below never reads an empty field.
                return hud.inDragonMode && hud.getChapterType() == 101 && hud.jadeBox != null;
            }
        }));
        tap(hud, "jadeBox");
        assertTrue(opened(GiftBoxDialog2.class));
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                // Puts the normal land and zero reincarnations back; the final 1068 applies the
                // land change for the tests after this one.
                user().foreignLand = false;
                user().reincarnationCount.setValue(0);
                return null;
            }
        });
        GameHarness.post(1068, null);
    }

    @Test
    public void restoreBoxDailyGemNestAndSidePanel() throws Exception {
        final MainHud hud = home();
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                // An old save in the prefs and a goBackTime let addBox3 show the restore box,
                // which opens SaveFileDialog.
                Prefs.setOldData("{\"user\":{\"diamond\":5,\"money\":100,\"longzhu\":0,\"heroLevel\":3,"
                        + "\"prestigeCount\":0,\"heroName\":\"Old\",\"dragons\":[]}}");
                user().goBackTime = 100;
                hud.addBox3();
                // The gemStone flag is set before addGemstoneBox, which builds the box.
                user().gemStone = true;
                hud.addGemstoneBox();
                // A colour dragon level of 1, then refreshDragon, gives the nest widget tapped
                // below.
                user().colorDragonLevel.setValue(1);
                hud.refreshDragon();
                return null;
            }
        });
        tap(hud, "box3");
        assertTrue(opened(SaveFileDialog.class));

        tap(hud, "gemstoneBox");
        assertTrue(opened(GemDetailDialog.class));
        // The granted gem is the newest, the one with the highest id; the dialog names it.
        java.lang.reflect.Field name = GemDetailDialog.class.getDeclaredField("nameLabel");
        name.setAccessible(true);
        // The dialog instance is the one the main screen holds, fetched inside onGame like every
        // other read of game state.
        final Label shown = (Label) name.get(GameHarness.onGame(() -> ServiceLocator.get().getInstance(app.battle.GameLoop.class).screen.getMainScreen().gemDetailDialog));
        // The expected name comes from the gem with the largest id, looked up in the profile's
        // gemName table; with no gems, granted stays null and the lookup throws.
        assertEquals(GameHarness.onGame(() -> {
            GemBag.Gem granted = null;
            for (GemBag.Gem gem : user().gemModel.getGems().values()) {
                granted = granted == null || gem.id > granted.id ? gem : granted;
            }
            return GameHelper.getTextSafe(profile().gemName.getById(granted.nameId).name);
        }), GameHarness.onGame(() -> shown.getText().toString()));

        tap(hud, "nestWidget");
        // The nest tap only starts the dragon widget; it is polled until active before it is
        // tapped.
        assertTrue(TitleSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hud.dragonWidget.isActive();
            }
        }));
        TitleSteps.tap(hud.dragonWidget);
        assertTrue(opened(PetPanel.class));

        // Closes the pet panel so the side panel's handle can take the next tap.
        TitleSteps.closeDialogs();
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                hud.showSidePanel();
                return null;
            }
        });
        // Lets the game run so the panel is shown before its handle is read and tapped.
        GameHarness.run(500);
        // handle is a private field of the side panel's own class, read from its runtime class.
        java.lang.reflect.Field handle = hud.sidePanel.getClass().getDeclaredField("handle");
        handle.setAccessible(true);
        TitleSteps.tap((Actor) handle.get(hud.sidePanel));
        // The handle tap must leave the header collapsed in the save.
        assertTrue(GameHarness.onGame(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return user().headerCollapsed;
            }
        }));
    }

    /** The side bar's settings, feedback and (a sixth chapter cleared) vestige buttons. */
    @Test
    public void sideBarButtonsOpenTheirDialogs() throws Exception {
        final MainHud hud = home();
        // The vestige bar's buttons are fields the test reads directly, with no reflection.
        TitleSteps.tap(hud.vestigeBar.settingButton);
        assertTrue(opened(SettingsDialog.class));
        TitleSteps.closeDialogs();
        TitleSteps.tap(hud.vestigeBar.feedbackButton);
        assertTrue(opened(FeedbackPanel.class));

        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                // Chapter 6 is recorded as cleared and chapter type 1 set before refreshAll, so
                // the bar is rebuilt with its vestige button.
                user().unlockResult(6, 1, 0);
                hud.setChapterType(1);
                hud.refreshAll();
                return null;
            }
        });
        TitleSteps.closeDialogs();
        // The bar lays its widened row out on the next frame.
        GameHarness.frames(2);
        TitleSteps.tap(hud.vestigeBar.challengeButton);
        assertTrue(opened(VestigeDialog.class));
        TitleSteps.closeDialogs();
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                // Removes the chapter 6 result again, so the tests after this one see the bar
                // without it.
                user().results.remove(6);
                hud.refreshAll();
                return null;
            }
        });
    }

    private static SaveProfile profile() {
        // The profile is looked up on each call, so it is always the one the running game holds.
        return ServiceLocator.get().getInstance(SaveProfile.class);
    }

    private static app.battle2.SaveData user() {
        return profile().user;
    }

    private static MainHud home() throws Exception {
        // atHome drives the title to the home screen; the user name is then set inside onGame
        // before the HUD panel is returned.
        final MenuScreen menu = TitleSteps.atHome();
        return GameHarness.onGame(new Callable<MainHud>() {
            @Override
            public MainHud call() {
                user().userName = "Tester";
                return menu.getPanel();
            }
        });
    }

    /** Taps the widget held in the named field of the home screen, then closes what is still open. */
    private static void tap(final MainHud hud, final String field) throws Exception {
        // Closes open dialogs first, so the widget is not covered when tapped.
        TitleSteps.closeDialogs();
        Actor widget = GameHarness.onGame(new Callable<Actor>() {
            @Override
            public Actor call() throws Exception {
                // There is no setAccessible here: the named field must be reachable from this
                // package, or get throws IllegalAccessException.
                return (Actor) MainHud.class.getDeclaredField(field).get(hud);
            }
        });
        TitleSteps.tap(widget);
    }

    private static boolean opened(final Class<?> type) throws Exception {
        // until polls the check and returns whether it turned true; the check scans the current
        // scene's actors for an instance of the type.
        return TitleSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Actor shown : ServiceLocator.get().getInstance(EventBus.class).getCurrentScene().getActors()) {
                    if (type.isInstance(shown)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
