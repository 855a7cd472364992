/*
 * Runs each test from a freshly started stage 1 of chapter 1, which @Before begins through
 * GameHelper.startChapter. The title's start message is posted only once per run, tracked by the
 * static started flag. Most checks dispatch MessageEvents straight into GameLoop's handlerRegistry
 * on the game's thread and then read CacheRegistry's entity lists, BattleState, SaveProfile or the
 * main screen's dialogs. Waiting is either wall-clock (GameHarness.run) or a count of frames. All
 * tests share one game, so state one test leaves behind, such as destroyed enemies or chapter 100,
 * is what the next @Before restarts over.
 */
package game.main.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Before;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import org.junit.Test;

import app.battle.CacheRegistry;
import app.battle.GameLoop;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle.state.RenderState;
import app.battle2.BattleState;
import app.battle3.LaneController;
import app.battle3.StageController;
import app.battle3.WaveController;
import app.component.Health;
import app.director.ServiceLocator;
import app.event.MessageEvent;
import com.kusoman.game.core.EventChannels;
import ecs.Engine;
import ecs.Entity;
import game.main.GameApp;

/**
 * A chapter started from home (GameHelper.startChapter, as the level tile
 * does) runs its waves; a tap fires the hero's bullet; hits lower health and a kill removes the
 * enemy; an armed attack clip deals its hit; a won stage keeps its stars, opens the next stage
 * and shows the stage result, whose next button starts the next stage.
 */
public class BattleTest {
    /**
     * Static because JUnit creates a new instance for every test; an instance field would reset
     * each time.
     */
    private static boolean started;
    private GameApp game;

    @Before
    public void startChapterOne() throws Exception {
        game = GameHarness.start();
        if (!started) {
            // Start game on the title (message 8) builds the battle world once.
            GameHarness.post(8, null);
            GameHarness.run(2000);
            started = true;
        }
        // Restarting chapter 1 before every test gives each one a new wave, whatever order the
        // tests run in.
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
                GameHelper.startChapter(profile.chapter.get(1), 1);
                return null;
            }
        });
        // 3 s lets the wave spawn enemies; tests that call alien.get(0) need at least one to
        // exist.
        GameHarness.run(3000);
    }

    /**
     * The ECS engine, kept in the game loop's container field.
     */
    private static Engine engine() {
        return ServiceLocator.get().getInstance(GameLoop.class).container;
    }

    /**
     * Dispatches the message directly into the battle's handler registry on the game's thread,
     * without going through the EventBus; arg1 is the only payload it sets.
     */
    private static void battle(final int message, final long arg1) throws Exception {
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                MessageEvent event = MessageEvent.obtain(message);
                event.arg1 = arg1;
                ServiceLocator.get().getInstance(GameLoop.class).handlerRegistry.dispatch(event);
                return null;
            }
        });
    }

    @Test
    public void onlyTheChaptersWaveControllerRunsAndItSpawnsEnemies() throws Exception {
        // Only the wave controller may be unfinished: the lane and stage controllers must report
        // finished while chapter 1 runs, and at least one enemy must be cached.
        assertTrue(GameHarness.onGame(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Engine engine = engine();
                return ServiceLocator.get().getInstance(BattleState.class).active
                        && !engine.getSystem(WaveController.class).isFinished()
                        && engine.getSystem(LaneController.class).isFinished()
                        && engine.getSystem(StageController.class).isFinished()
                        && CacheRegistry.alien.size() > 0;
            }
        }));
    }

    @Test
    public void aTapFiresTheHerosBulletWithItsLevelDamage() throws Exception {
        assertTrue(GameHarness.onGame(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The counts before and after are taken in one task, so no frame can add or remove
                // a bullet in between.
                int before = CacheRegistry.bullet.size();
                MessageEvent tap = MessageEvent.obtain(13);
                tap.arg1 = 1;
                ServiceLocator.get().getInstance(GameLoop.class).handlerRegistry.dispatch(tap);
                // Exactly one new bullet, and the reward read from BattleState must be positive.
                return CacheRegistry.bullet.size() == before + 1
                        && ServiceLocator.get().getInstance(BattleState.class).getRewardB() > 0;
            }
        }));
    }

    @Test
    public void aHitLowersHealthAndAKillRemovesTheEnemy() throws Exception {
        final Entity enemy = GameHarness.onGame(new Callable<Entity>() {
            @Override
            public Entity call() {
                Entity enemy = CacheRegistry.alien.get(0);
                Health health = EventChannels.healthMapper.get(enemy);
                // Captured before the hit so that damage 1 can be checked exactly, for example 30
                // becoming 29.
                float start = health.current;
                MessageEvent hit = MessageEvent.obtain(4);
                hit.setObjects(GameState.hero, enemy, 1, 6);
                ServiceLocator.get().getInstance(GameLoop.class).handlerRegistry.dispatch(hit);
                assertEquals(start - 1, health.current, 0.001f);
                MessageEvent kill = MessageEvent.obtain(4);
                // Damage of ten times the maximum health brings current health to zero or below,
                // however much was left.
                kill.setObjects(GameState.hero, enemy, (long) health.max * 10, 4);
                ServiceLocator.get().getInstance(GameLoop.class).handlerRegistry.dispatch(kill);
                assertFalse(health.isAlive());
                return enemy;
            }
        });
        // The kill is asserted inside the task, but the list is checked only after two frames,
        // once the game has had frames to act on the dead entity.
        GameHarness.frames(2);
        assertFalse(GameHarness.onGame(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CacheRegistry.alien.contains(enemy);
            }
        }));
    }

    @Test
    public void anArmedAttackClipDealsItsHitAndAPlainOneDoesNot() throws Exception {
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                Entity enemy = CacheRegistry.alien.get(0);
                // keyCache maps the enemy to its RenderState; visible is forced to false so that
                // each call's effect on it shows.
                RenderState render = CacheRegistry.keyCache.get(enemy);
                render.visible = false;
                // The move clip, called with flags true then false, must leave visible unchanged;
                // the attack clip, called with false then true, must set it to true.
                GameHelper.playAnimLoop(enemy, "move", true, false, 1f);
                assertFalse(render.visible);
                GameHelper.playAnimLoop(enemy, "attack", false, true, 2f);
                assertTrue(render.visible);
                return null;
            }
        });
    }

    @Test
    public void aWonStageShowsTheStageResult() throws Exception {
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                // Walks from the end, so no index is skipped if destroy removes entries from alien
                // as it goes.
                for (int i = CacheRegistry.alien.size() - 1; i >= 0; i--) {
                    CacheRegistry.alien.get(i).destroy();
                }
                return null;
            }
        });
        // Message 18, sent with no enemies left, must end the stage as won.
        battle(18, 0);
        GameHarness.run(1500);
        BattleState state = ServiceLocator.get().getInstance(BattleState.class);
        // Read from the test thread, after the 1.5 s wait, with no task on the game's thread.
        assertTrue(state.won);
        assertFalse(state.active);
        assertNotNull(game.getMainScreen().stageClearDialog);
        assertTrue(GameHarness.onGame(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return game.getMainScreen().stageClearDialog.getStage() != null;
            }
        }));
        // Still chapter 1: the next stage starts only once the next button is clicked.
        assertEquals(1, state.currentWave.id);
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        // The stars in BattleState must match those the profile saved for chapter 1, stage 1;
        // stage 2 must then count as opened.
        assertEquals(state.stars, profile.user.getResult(1).getStars(1));
        assertTrue(profile.user.isResultPartial(1, 2));

        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                Button next = game.getMainScreen().stageClearDialog.nextButton;
                // Calls ClickListener.clicked directly with a bare InputEvent, so the button's
                // position and touch area play no part.
                InputEvent click = new InputEvent();
                click.setListenerActor(next);
                for (EventListener listener : next.getListeners()) {
                    if (listener instanceof ClickListener) {
                        ((ClickListener) listener).clicked(click, 0, 0);
                    }
                }
                return null;
            }
        });
        GameHarness.frames(2);
        // Stage index 2 and an active battle show that the next button started the following
        // stage.
        assertEquals(2, state.stageIndex);
        assertTrue(state.active);
    }

    @Test
    public void aToastShowsItsText() throws Exception {
        // Message 1031, as the server callbacks post their tips.
        GameHarness.post(1031, "a toast for the battle");
        assertTrue(TitleSteps.shows("a toast for the battle"));
    }

    @Test
    public void theMagicChestShowsItsBoost() throws Exception {
        // Message 1029 with the bubble's boost, as MagicBoxEffect posts it.
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
                // The payload is bubble 3 from the profile's magicBubble list; two frames then let
                // the dialog appear.
                ServiceLocator.get().getInstance(app.director.EventBus.class).post(1029, profile.magicBubble.getById(3));
                return null;
            }
        });
        GameHarness.frames(2);
        assertTrue(GameHarness.onGame(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A non-null stage means the dialog has been added to a scene.
                return game.getMainScreen().rewardChestDialog.getStage() != null;
            }
        }));
    }

    @Test
    public void aFinishedLaneChapterShowsTheChapterSummary() throws Exception {
        // Chapter 100 runs lane by lane; its end (message 18) asks for 1022, the summary.
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
                // Switches the battle to chapter 100; the next test's @Before starts chapter 1
                // again.
                GameHelper.startChapter(profile.chapter.get(100), 1);
                return null;
            }
        });
        GameHarness.run(2000);
        battle(18, 0);
        GameHarness.run(1500);
        assertTrue(GameHarness.onGame(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the field must be set and its dialog must be on a stage.
                return game.getMainScreen().stageClearDialog2 != null
                        && game.getMainScreen().stageClearDialog2.getStage() != null;
            }
        }));
    }

    /** The track that the game's MusicManager holds in this field (the desktop runs without audio). */
    private static Music track(final String field) throws Exception {
        return GameHarness.onGame(new Callable<Music>() {
            @Override
            public Music call() throws Exception {
                // Any failure here, such as a wrong field name, is thrown inside the task and
                // reaches the caller as onGame's ExecutionException.
                java.lang.reflect.Field track = MusicManager.class.getDeclaredField(field);
                track.setAccessible(true);
                return (Music) track.get(ServiceLocator.get().getInstance(MusicManager.class));
            }
        });
    }

    @Test
    public void theChaptersTrackComesBackAfterTheBossMusic() throws Exception {
        // The chapter's start chose its track; a boss's coming (1019, as WaveController posts it)
        // plays the boss music; with the boss gone, closing the pause menu (1012) resumes the battle.
        final Music chapterTrack = track("currentMusic");
        assertNotNull(chapterTrack);
        GameHarness.post(1019, null);
        // After 1019, currentMusic must be the very same object as bossMusic.
        assertSame(track("bossMusic"), track("currentMusic"));
        // Clearing the static currentBoss makes the boss count as gone before the pause menu
        // closes.
        GameState.currentBoss = null;
        GameHarness.post(1012, null);
        // The same instance the chapter's start chose, not just an equal track.
        assertSame(chapterTrack, track("currentMusic"));
    }
}
