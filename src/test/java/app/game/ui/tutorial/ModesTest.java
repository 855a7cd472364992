package app.game.ui.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import app.battle.GameLoop;
import app.battle.skill2.GameHelper;
import app.battle.SaveProfile;
import app.battle.skill2.ChallengeConfigs;
import app.battle2.BattleState;
import app.battle3.StageController;
import app.director.ServiceLocator;
import game.main.GameApp;
import game.main.desktop.BattleSteps;
import game.main.desktop.GameHarness;
import game.main.desktop.TitleSteps;

/**
 * The modes: each started from the home screen through the dialog or message that the
 * game's own code uses.
 */
public class ModesTest {
    private static GameApp game;

    @BeforeClass
    public static void home() throws Exception {
        game = GameHarness.start();
        // Start game on the title (message 8) builds the battle world.
        GameHarness.post(8, null);
        GameHarness.run(2000);
    }

    private static SaveProfile profile() {
        return ServiceLocator.get().getInstance(SaveProfile.class);
    }

    @Test
    public void theEndlessDialogsStartFetchesTheServersRulesSpendsATicketAndRunsTheEndlessChapter() throws Exception {
        leaveBattle();
        final EndlessDialog dialog = GameHarness.onGame(new Callable<EndlessDialog>() {
            @Override
            public EndlessDialog call() {
                profile().user.raiseUnlimitWave(12);
                profile().user.addTicket(1);
                profile().user.forgeSlots.add(1);
                EndlessDialog dialog = game.getMainScreen().showEndlessDialog(-1);
                dialog.slider.setValue(12);
                return dialog;
            }
        });
        final int tickets = profile().user.getTicketCount();
        TitleSteps.tap(dialog.startButton);
        assertTrue(TitleSteps.until(BattleSteps.running(102)));
        assertEquals(tickets - 1, profile().user.getTicketCount());
        assertNotNull(ServiceLocator.get().getInstance(ChallengeConfigs.class).getConfig(12));
        assertTrue(GameHarness.onGame(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ServiceLocator.get().getInstance(GameLoop.class).container
                        .getSystem(StageController.class).isFinished();
            }
        }));
    }

    @Test
    public void theSpecialChapterStartsAfterTheEnding() throws Exception {
        // The credits' tap posts 1075.
        GameHarness.post(1075, null);
        GameHarness.run(2500);
        BattleState state = ServiceLocator.get().getInstance(BattleState.class);
        assertEquals(110, state.currentWave.id);
        assertTrue(state.active);
    }

    @Test
    public void theElderTipsStartButtonStartsTheElderChapter() throws Exception {
        // An elder chapter's tile with a dragon not placed opens the tip (SlotClickListener2).
        leaveBattle();
        final Actor start = GameHarness.onGame(new Callable<Actor>() {
            @Override
            public Actor call() {
                game.getMainScreen().showElderTipDialog(profile().chapter.get(9), 1);
                return button(game.getMainScreen().elderTipDialog, GameHelper.getTextSafe("text_start_fight"));
            }
        });
        TitleSteps.tap(start);
        assertTrue(TitleSteps.until(BattleSteps.running(9)));
    }

    @Test
    public void timeTravelAsksTheServerAndLandsInTheOtherLand() throws Exception {
        // The travel dialog's start (server action 18), the travel overlay, message 1068.
        leaveBattle();
        final boolean before = profile().user.foreignLand;
        final int pet = profile().user.flameModel.currentDragon;
        final Actor start = GameHarness.onGame(new Callable<Actor>() {
            @Override
            public Actor call() {
                game.getMainScreen().showTravelTimeDialog();
                // A player who never had a flame pet: the overlay's pet is left without a skeleton.
                profile().user.flameModel.currentDragon = 0;
                return button(game.getMainScreen().travelTimeDialog, GameHelper.getTextSafe("text_start_travel_time"));
            }
        });
        TitleSteps.tap(start);
        assertTrue(TitleSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The travel overlay is gone too, so that it takes no tap of a next step.
                return profile().user.foreignLand != before && game.getHud().endScreen.getStage() == null;
            }
        }));
        // Back to the land the other tests expect, as a travel back would leave it, with the pet
        // the travel's reset would have kept.
        profile().user.foreignLand = before;
        profile().user.flameModel.currentDragon = pet;
        profile().user.flameModel.reset();
        GameHarness.post(1068, null);
    }

    @Test
    public void theVestigeButtonStartsTheLandsRuinsOnceAHalfDay() throws Exception {
        // The home's vestige button in the normal land (chapter type 1), then request 4.
        assertTrue(vestige(1, 100));
        // The same half-day again: the start asks for diamonds instead of starting.
        leaveBattle();
        TitleSteps.tap(vestigeButton(1));
        TitleSteps.tap(start(game.getMainScreen().vestigeDialog));
        assertTrue(opened(app.ui.dialog.SpendDiamondDialog.class));
        assertTrue(!ServiceLocator.get().getInstance(BattleState.class).active);
    }

    @Test
    public void theLandsRuinsPlayedOnThisDayOfLastMonthAreOpenAgain() throws Exception {
        // The ruins played now; the clock a month on, at the same day of the month and hour, shows
        // the start free instead of a countdown.
        assertTrue(vestige(1, 100));
        final Actor button = vestigeButton(1);
        java.util.Calendar later = java.util.Calendar.getInstance();
        final long now = later.getTimeInMillis();
        later.add(java.util.Calendar.MONTH, 1);
        moveBattleClock(later.getTimeInMillis() - now);
        try {
            TitleSteps.tap(button);
            assertTrue(TitleSteps.until(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return ((TextButton) start(game.getMainScreen().vestigeDialog)).getText().toString()
                            .equals(GameHelper.getTextSafe("text_start_fight"));
                }
            }));
        } finally {
            moveBattleClock(now - later.getTimeInMillis());
        }
    }

    /** Moves the battle clock (the time that the vestige dialogs count) on by this many ms. */
    private static void moveBattleClock(final long millis) throws Exception {
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                app.systems.TimeSystem clock = ServiceLocator.get().getInstance(GameLoop.class).container.getSystem(app.systems.TimeSystem.class);
                java.lang.reflect.Field start = app.systems.TimeSystem.class.getDeclaredField("startMillis");
                start.setAccessible(true);
                start.setLong(clock, start.getLong(clock) + millis);
                return null;
            }
        });
    }

    @Test
    public void theForeignLandsVestigeButtonStartsItsRuins() throws Exception {
        // The vestige in the foreign land: chapter type 101 opens the second vestige dialog (chapter 105).
        assertTrue(foreignVestigeStarts(-1, profile().user.vestigeHour));
    }

    @Test
    public void theForeignLandsVestigePlayedThisMorningStartsFreeAgainAfterNoon() throws Exception {
        // The vestige in the foreign land, a player who played the ruins this morning and comes back in
        // the afternoon: the noon reset gives a free run, no diamonds asked. The clock is set to
        // an afternoon hour by the time zone, whatever the hour of the run.
        final java.util.TimeZone zone = java.util.TimeZone.getDefault();
        int utcHour = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"))
                .get(java.util.Calendar.HOUR_OF_DAY);
        java.util.TimeZone.setDefault(new java.util.SimpleTimeZone(
                ((15 - utcHour + 36) % 24 - 12) * 3600000, "afternoon"));
        try {
            assertTrue(foreignVestigeStarts(app.battle2.SaveData.vestigeDay(java.util.Calendar.getInstance()), 9));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    /**
     * Taps the foreign land's vestige button and the start of its dialog, the ruins last played on
     * this day (as SaveData.vestigeDay gives it) at this hour; true once chapter 105 runs. The land is put back after.
     */
    private boolean foreignVestigeStarts(final int date, final int hour) throws Exception {
        final MainHud hud = leaveBattle();
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                profile().user.foreignLand = true;
                profile().user.vestigeDate = date;
                profile().user.vestigeHour = hour;
                return null;
            }
        });
        GameHarness.post(1068, null);
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                hud.setChapterType(101);
                return null;
            }
        });
        TitleSteps.tap(hud.vestigeBar.challengeButton);
        TitleSteps.tap(start(game.getMainScreen().vestigeDialog2));
        boolean started = TitleSteps.until(BattleSteps.running(105)) && playsItsTrack(105);
        profile().user.foreignLand = false;
        GameHarness.post(1068, null);
        return started;
    }

    @Test
    public void theMirrorHeroesOpenWithTheBossItemsOfTheirChapters() throws Exception {
        // The boss items of every chapter of type 6 held, the vestige button of type 6.
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                profile().user.setItemCount(profile().chapter.get(9).bossItem, 0);
                profile().user.addItem(profile().chapter.get(17).bossItem, 1);
                profile().user.addItem(profile().chapter.get(18).bossItem, 1);
                return null;
            }
        });
        assertTrue(vestige(6, 103));
    }

    @Test
    public void theElderBossItemsOpenTheBossItemFight() throws Exception {
        // Both elder chapters' boss items held, a pending reward the vestige button opens first.
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                profile().user.addItem(profile().chapter.get(9).bossItem, 1);
                profile().user.addItem(profile().chapter.get(10).bossItem, 1);
                return null;
            }
        });
        assertTrue(vestige(1, 104));
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                profile().user.setItemCount(profile().chapter.get(9).bossItem, 0);
                return null;
            }
        });
    }

    @Test
    public void anEndlessStageWithoutRulesWaitsForThemAndItsCloseLeadsHome() throws Exception {
        // 1078 with the stage whose rules have not come, as StageController.advanceStage posts
        // it; the stand-in has no rules past stage 500, so the dialog keeps waiting.
        endless(1);
        GameHarness.post(1078, 501);
        final app.battle.DialogManager screen = game.getMainScreen();
        TitleSteps.tap(button(screen.retryDialog, GameHelper.getTextSafe("text_retry")));
        GameHarness.run(1000);
        assertTrue(GameHarness.onGame(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.retryDialog.hasParent();
            }
        }));
        java.lang.reflect.Field close = app.ui.dialog.GameDialog.class.getDeclaredField("closeButton");
        close.setAccessible(true);
        TitleSteps.tap((Actor) close.get(screen.retryDialog));
        TitleSteps.tap(button(screen.messageDialog, GameHelper.getTextSafe("text_confirm")));
        assertTrue(TitleSteps.until(TitleSteps.onScreen(app.ui.intro.MenuScreen.class)));
    }

    @Test
    public void anEndlessStageClearedWithoutTimeWaitsUntilTicketTimeIsBought() throws Exception {
        // The endless stage's field is clear with no endless time left; the limit notice's
        // purchase opens the ticket (50 diamonds for an hour), and the stage runs on to the next.
        endless(1);
        final app.battle.DialogManager screen = game.getMainScreen();
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                profile().user.endlessTime = 0;
                profile().user.addDiamondSrc(50, 0);
                StageController stage = ServiceLocator.get().getInstance(GameLoop.class).container.getSystem(StageController.class);
                ((com.badlogic.gdx.utils.Array<?>) field(stage, "pendingEvents")).clear();
                java.lang.reflect.Field scrolled = StageController.class.getDeclaredField("scrollOffset");
                scrolled.setAccessible(true);
                scrolled.setFloat(stage, 10);
                for (int i = app.battle.CacheRegistry.alien.size() - 1; i >= 0; i--) {
                    app.battle.CacheRegistry.alien.get(i).destroy();
                }
                return null;
            }
        });
        assertTrue(TitleSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.endlessLimitDialog != null && screen.endlessLimitDialog.hasParent();
            }
        }));
        TitleSteps.tap(button(screen.endlessLimitDialog, GameHelper.getTextSafe("tip_purchase_endless_tick")));
        final int diamonds = profile().user.getDiamond();
        // The price shown is the one charged.
        assertEquals("50", ((com.badlogic.gdx.scenes.scene2d.ui.Label) field(screen.endlessTicketDialog, "diamondLabel")).getText().toString().trim());
        TitleSteps.tap(screen.endlessTicketDialog.getConfirmButton());
        assertEquals(diamonds - 50, profile().user.getDiamond());
        assertTrue(profile().user.getEndlessTime() > 3500);
        assertTrue(TitleSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stageIndex() == 2 && !screen.endlessLimitDialog.hasParent();
            }
        }));
    }

    private static int stageIndex() {
        try {
            return (Integer) field(ServiceLocator.get().getInstance(GameLoop.class).container.getSystem(StageController.class), "stageIndex");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Starts the endless chapter at this wave from its dialog, with a ticket. */
    private static void endless(final int wave) throws Exception {
        leaveBattle();
        final EndlessDialog dialog = GameHarness.onGame(new Callable<EndlessDialog>() {
            @Override
            public EndlessDialog call() {
                profile().user.raiseUnlimitWave(wave);
                profile().user.addTicket(1);
                profile().user.forgeSlots.add(1);
                EndlessDialog dialog = game.getMainScreen().showEndlessDialog(-1);
                dialog.slider.setValue(wave);
                return dialog;
            }
        });
        TitleSteps.tap(dialog.startButton);
        assertTrue(TitleSteps.until(BattleSteps.running(102)));
        assertTrue(TitleSteps.until(TitleSteps.onScreen(app.ui.intro.GameplayScreen.class)));
    }

    /** Leaves a battle an earlier test left running, as the pause menu's exit does, for the home. */
    private static MainHud leaveBattle() throws Exception {
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                if (ServiceLocator.get().getInstance(BattleState.class).currentWave != null) {
                    GameHelper.exitBattle();
                }
                return null;
            }
        });
        final app.ui.intro.MenuScreen menu = TitleSteps.atHome();
        return GameHarness.onGame(new Callable<MainHud>() {
            @Override
            public MainHud call() {
                profile().user.userName = "Tester";
                profile().user.reincarnationCount.setValue(1);
                return menu.getPanel();
            }
        });
    }

    /** The home's vestige button with the chapter type chosen (a new half-day for the start). */
    private static Actor vestigeButton(final int chapterType) throws Exception {
        final MainHud hud = leaveBattle();
        return GameHarness.onGame(new Callable<Actor>() {
            @Override
            public Actor call() {
                hud.setChapterType(chapterType);
                hud.refreshAll();
                return hud.vestigeBar.challengeButton;
            }
        });
    }

    /** Taps the vestige button, then the start of the dialog it opens; whether the chapter runs. */
    private static boolean vestige(int chapterType, final int chapter) throws Exception {
        Actor button = vestigeButton(chapterType);
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                profile().user.vestigeDate = -1;
                return null;
            }
        });
        TitleSteps.tap(button);
        final app.battle.DialogManager screen = game.getMainScreen();
        TitleSteps.tap(start(chapter == 100 ? screen.vestigeDialog : chapter == 103 ? screen.heroVestigeDialog : screen.bossItemDialog));
        return TitleSteps.until(BattleSteps.running(chapter)) && playsItsTrack(chapter);
    }

    /** Whether the game's MusicManager holds the chapter's own track, which its start chose. */
    private static boolean playsItsTrack(final int chapter) throws Exception {
        return GameHarness.onGame(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                java.lang.reflect.Field track = app.battle.MusicManager.class.getDeclaredField("currentMusic");
                track.setAccessible(true);
                return track.get(ServiceLocator.get().getInstance(app.battle.MusicManager.class)) == ServiceLocator.get()
                        .getInstance(app.battle.Assets.class).get(profile().chapter.get(chapter).bgm, com.badlogic.gdx.audio.Music.class);
            }
        });
    }

    /** The start button of a vestige dialog (its text shows the cooldown while locked). */
    private static Actor start(Actor dialog) throws Exception {
        return (Actor) field(dialog, "startButton");
    }

    private static boolean opened(final Class<?> type) throws Exception {
        return TitleSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Actor shown : ServiceLocator.get().getInstance(app.director.EventBus.class).getCurrentScene().getActors()) {
                    if (type.isInstance(shown)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** The text button of a dialog that shows this text. */
    private static Actor button(Actor actor, String text) {
        if (actor instanceof TextButton && ((TextButton) actor).getText().toString().equals(text)) {
            return actor;
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                Actor found = button(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
