/*
 * Drives a chapter-1 battle through the desktop harness and checks jobs that react to touches and
 * to the battle clock. Every test begins from startChapterOne, and some restart the chapter with a
 * different skill or orb setup. Game state is read and changed inside GameHarness.onGame
 * callables, whose return values carry results back to the test, while BattleSteps.battleSeconds
 * and GameHarness.frames move time forward between checks. Systems are reached through the
 * GameLoop container held by the ServiceLocator, and static holders such as GameState,
 * CacheRegistry and Flags supply the entities and global state.
 */
package game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.FloatArray;
import com.kusoman.game.core.EventChannels;

import app.battle.CacheRegistry;
import app.battle.Flags;
import app.battle.GameLoop;
import app.battle.GameState;
import app.battle.SaveProfile;
import app.collections.EntityBag;
import app.component.Health;
import app.component.Size;
import app.battle2.BattleState;
import app.battle3.EffectSystem;
import app.battle3.OrbLauncher;
import app.director.EventBus;
import app.event.MessageEvent;
import app.systems.EventDispatchSystem;
import app.ui.hero.SkillCooldownWidget;
import app.director.ServiceLocator;
import app.systems.TimeSystem;
import ecs.Entity;
import game.main.desktop.BattleSteps;
import game.main.desktop.GameHarness;
import game.main.desktop.TitleSteps;

/**
 * Battle jobs driven by the player's touches and the battle clock, in chapter 1 started as the
 * level tile starts it: the swipe trail, the skill buttons, the orb's charge, the dead boss swipe and the offline check of
 * the battle clock.
 */
public class BattleJobsTest {
    /**
     * Harness-started game, used for its screens, camera, HUD and trail.
     */
    private GameApp game;

    @Before
    public void startChapterOne() throws Exception {
        game = GameHarness.start();
        // The two zero arguments start the chapter with no skill and no orb setup; tests that need
        // one call startChapter again with their own values.
        BattleSteps.startChapter(1, 0, 0);
    }

    /**
     * Looked up on each call instead of cached, so a restarted chapter's state is seen.
     */
    private static BattleState state() {
        return ServiceLocator.get().getInstance(BattleState.class);
    }

    /** The HUD's button of this orb skill. */
    private SkillCooldownWidget skillButton(final int skill) throws Exception {
        // Searches two levels, the world view's direct Group children and their children, and
        // returns the first visible widget whose skill id matches, or null if none does.
        return GameHarness.onGame(new Callable<SkillCooldownWidget>() {
            @Override
            public SkillCooldownWidget call() {
                for (Actor actor : game.getBattleScreen().getWorldView().getChildren()) {
                    if (actor instanceof Group) {
                        for (Actor child : ((Group) actor).getChildren()) {
                            // Both the visibility check and the null-skill check are needed;
                            // without them a hidden widget or an empty slot could be matched or
                            // throw.
                            if (child instanceof SkillCooldownWidget && child.isVisible()
                                    && ((SkillCooldownWidget) child).getSkill() != null
                                    && ((SkillCooldownWidget) child).getSkill().id == skill) {
                                return (SkillCooldownWidget) child;
                            }
                        }
                    }
                }
                return null;
            }
        });
    }

    @Test
    public void aSkillButtonCastsItsSkillWhenItsCooldownIsOverAndStartsItAgain() throws Exception {
        // A skill button with the heal (chanted for a second before it lands).
        BattleSteps.startChapter(1, 13, 0);
        final SkillCooldownWidget button = skillButton(13);
        assertNotNull(button);
        // A positive tracker value means the cooldown is still running at the start, so the first
        // tap must not cast.
        assertTrue(state().trackerMap.get(13).getValue() > 0);
        TitleSteps.tap(button);
        // Aiming stays false, which shows a tap during cooldown does nothing.
        assertFalse(GameHarness.onGame(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ServiceLocator.get().getInstance(GameLoop.class).container.getSystem(OrbLauncher.class).aiming;
            }
        }));
        // 20.5 seconds is enough for the cooldown to reach zero, because a fresh cast sets it back
        // to 20.
        BattleSteps.battleSeconds(20.5f);
        assertEquals(0, state().trackerMap.get(13).getValue());
        final float hurt = GameHarness.onGame(new Callable<Float>() {
            @Override
            public Float call() {
                Health health = EventChannels.healthMapper.get(GameState.hero);
                // Halving the hero's health leaves room for the heal to raise it, so the final
                // comparison can only pass if the heal landed.
                health.current = health.max / 2;
                return health.current;
            }
        });
        TitleSteps.tap(button);
        // Casting resets the tracker to the full 20-second cooldown.
        assertEquals(20, state().trackerMap.get(13).getValue());
        assertTrue(GameHarness.onGame(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ServiceLocator.get().getInstance(GameLoop.class).container.getSystem(OrbLauncher.class).aiming;
            }
        }));
        // 1.2 seconds covers the one-second chant, so the heal has landed before health is read.
        BattleSteps.battleSeconds(1.2f);
        assertTrue(EventChannels.healthMapper.get(GameState.hero).current > hurt);
    }

    @Test
    public void aLongPressChargesTheOrbAndTheReleaseLaunchesIt() throws Exception {
        // The long press (message 32) with an orb equipped; the finger's release is 33.
        BattleSteps.startChapter(1, 0, 1);
        final OrbLauncher launcher = GameHarness.onGame(new Callable<OrbLauncher>() {
            @Override
            public OrbLauncher call() {
                // The launcher instance is fetched once and its aiming field is read directly in
                // the later checks.
                return ServiceLocator.get().getInstance(GameLoop.class).container.getSystem(OrbLauncher.class);
            }
        });
        battle(32);
        assertTrue(launcher.aiming);
        assertTrue(state().attackHeld);
        // Holding for 1.2 seconds lets the bar charge before the release.
        BattleSteps.battleSeconds(1.2f);
        // The charged bar shows the hero's orb; the release sends it to the dragon of its lane.
        final Entity dragon = GameState.middleDefender;
        // The dragon starts with no gadget, so exactly one item after the release comes from the
        // launched orb.
        assertEquals(0, CacheRegistry.gadgetCache.get(dragon).items.size);
        battle(33);
        assertFalse(launcher.aiming);
        assertFalse(state().attackHeld);
        // Three battle seconds give the orb time to reach the dragon.
        BattleSteps.battleSeconds(3f);
        assertEquals(1, CacheRegistry.gadgetCache.get(dragon).items.size);
    }

    /** Posts a battle message as the input handler does, and lets the battle take it. */
    private static void battle(final int message) throws Exception {
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                // The message goes into the dispatch queue, and the single 1/60-second update
                // processes it in the same call, so the caller sees its effect straight away.
                ServiceLocator.get().getInstance(GameLoop.class).container.getSystem(EventDispatchSystem.class)
                        .enqueue(MessageEvent.obtain(message));
                ServiceLocator.get().getInstance(GameLoop.class).update(1 / 60f);
                return null;
            }
        });
    }

    private InputProcessor input() {
        return game.getBattleScreen().getInputMultiplexer();
    }

    /** The touch point (y down) of a world point, as a finger on it would give. */
    private Vector3 onScreen(float x, float y) {
        // project gives y-up screen coordinates, while touch events use y down, so y is flipped
        // against the screen height; for example, a projected y of 300 on an 800-pixel-high screen
        // becomes a touch y of 500.
        Vector3 at = game.getCamera().project(new Vector3(x, y, 0));
        at.y = Gdx.graphics.getHeight() - at.y;
        return at;
    }

    @Test
    public void aDragOnTheBattleScreenDrawsItsTrail() throws Exception {
        assertTrue(GameHarness.onGame(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The pointer goes down at (300, 400), and then eight drag events move it along x
                // from 320 to 600 in steps of 40, which yields more than two trail points.
                input().touchDown(300, 400, 0, 0);
                for (int x = 320; x <= 600; x += 40) {
                    input().touchDragged(x, 400, 0);
                }
                return game.trailEnabled && game.trail.isDrawing() && game.trail.b().size > 2;
            }
        }));
        // The trail keeps drawing across frames while the finger is down; only touchUp ends it.
        GameHarness.frames(2);
        assertFalse(GameHarness.onGame(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                input().touchUp(600, 400, 0, 0);
                return game.trail.isDrawing();
            }
        }));
    }

    @Test
    public void theDeadBossHintHoldsTheBattleUntilASwipeThatThenHitsTheBoss() throws Exception {
        // 1046 with the boss's place, as the boss's death would post it.
        final Entity boss = GameHarness.onGame(new Callable<Entity>() {
            @Override
            public Entity call() {
                // The first cached alien stands in as the boss, and its Size width and height are
                // used as its x and y place.
                Entity boss = CacheRegistry.alien.get(0);
                GameState.currentBoss = boss;
                Size at = EventChannels.sizeMapper.get(boss);
                ServiceLocator.get().getInstance(EventBus.class).post(1046, new Vector2(at.width, at.height));
                return boss;
            }
        });
        GameHarness.frames(2);
        assertTrue(GameHarness.onGame(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // State 4, a running transition and a visible HUD message together show that the
                // battle is held by the hint.
                return Flags.isState(4) && game.getSceneManager().isTransitioning() && game.getHud().isMessageShowing();
            }
        }));
        final float start = GameHarness.onGame(new Callable<Float>() {
            @Override
            public Float call() {
                Size at = EventChannels.sizeMapper.get(boss);
                // The swipe starts 150 world units left of the boss and drags 200 screen pixels
                // right, crossing the boss's x.
                Vector3 from = onScreen(at.width - 150, at.height);
                input().touchDown((int) from.x, (int) from.y, 0, 0);
                input().touchDragged((int) from.x + 200, (int) from.y, 0);
                // Health is read here, before the hitting passes, as the baseline for the last
                // check.
                return EventChannels.healthMapper.get(boss).current;
            }
        });
        GameHarness.frames(2);
        assertFalse(GameHarness.onGame(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two frames after the swipe, the transition and the message are both gone, so the
                // swipe released the hold.
                return game.getSceneManager().isTransitioning() || game.getHud().isMessageShowing();
            }
        }));
        // Back and forth across the boss: each 200 units of travel inside it is a hit, and its
        // effect, short lived, shows where the finger is; gives their distances to the boss's x.
        final FloatArray hits = GameHarness.onGame(new Callable<FloatArray>() {
            @Override
            public FloatArray call() {
                Size at = EventChannels.sizeMapper.get(boss);
                // Six passes alternate direction, each with nine drags from dx -20 to 20 in steps
                // of 5, so the finger moves back and forth within 20 world units of the boss's x.
                for (int pass = 0; pass < 6; pass++) {
                    for (int dx = -20; dx <= 20; dx += 5) {
                        Vector3 p = onScreen(at.width + (pass % 2 == 0 ? dx : -dx), at.height);
                        input().touchDragged((int) p.x, (int) p.y, 0);
                    }
                }
                Vector3 p = onScreen(at.width, at.height);
                input().touchUp((int) p.x, (int) p.y, 0, 0);
                GameLoop loop = ServiceLocator.get().getInstance(GameLoop.class);
                // One update after the release lets the effect system pick up the hit effects
                // before they expire.
                loop.update(1 / 60f);
                String hit = ServiceLocator.get().getInstance(SaveProfile.class).frameAnimation.get("hit_nose").resName;
                EntityBag<Entity> effects = loop.container.getSystem(EffectSystem.class).getItems();
                FloatArray hits = new FloatArray();
                for (int i = 0; i < effects.size(); i++) {
                    // Only effects whose sprite name equals the resource of the hit_nose animation
                    // count as hits; each recorded value is that effect's x minus the boss's x.
                    if (hit.equals(EventChannels.spriteConfigMapper.get(effects.get(i)).name)) {
                        hits.add(EventChannels.sizeMapper.get(effects.get(i)).width - at.width);
                    }
                }
                return hits;
            }
        });
        assertTrue(hits.size > 0);
        for (int i = 0; i < hits.size; i++) {
            // Every hit must lie within half the boss's bounds width of its x, that is, inside the
            // boss.
            assertTrue(Math.abs(hits.get(i)) < EventChannels.boundsMapper.get(boss).width / 2);
        }
        GameHarness.frames(3);
        Health health = EventChannels.healthMapper.get(boss);
        // A boss already at zero health may not show a smaller value, so being dead also passes.
        assertTrue(health.current < start || !health.isAlive());
        // Clears the state that the hint set, which the test checked earlier as state 4.
        Flags.clearState();
    }

    @Test
    public void aBattleClockFiveMinutesBehindOffersTheOfflineReward() throws Exception {
        // The battle clock stands still while the game is paused; 400 s of pause leave it behind
        // the wall clock, and the next check (every 61 ticks of one second) offers the reward.
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Zeroing lastStartMillis lets the later check prove that the offline check set
                // it.
                GameState.lastStartMillis = 0;
                ServiceLocator.get().getInstance(SaveProfile.class).user.setOwned(6);
                TimeSystem clock = ServiceLocator.get().getInstance(GameLoop.class).container.getSystem(TimeSystem.class);
                java.lang.reflect.Field start = TimeSystem.class.getDeclaredField("startMillis");
                start.setAccessible(true);
                // startMillis is private, so reflection moves it back by 400000 ms, which is 400
                // seconds, making the battle clock trail the wall clock by more than five minutes.
                start.setLong(clock, start.getLong(clock) - 400000L);
                GameLoop loop = ServiceLocator.get().getInstance(GameLoop.class);
                // 61 * 60 + 60 = 3720 updates of 1/60 second give 62 seconds of battle time, which
                // covers one 61-tick check with a second to spare.
                for (int i = 0; i < 61 * 60 + 60; i++) {
                    loop.update(1 / 60f);
                }
                return null;
            }
        });
        // Two frames give the main screen time to show the reward dialog.
        GameHarness.frames(2);
        assertTrue(GameState.lastStartMillis > 0);
        assertTrue(GameHarness.onGame(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A dialog with a stage has been added to the screen, not just created.
                return game.getMainScreen().offlineRewardDialog != null
                        && game.getMainScreen().offlineRewardDialog.getStage() != null;
            }
        }));
    }
}
