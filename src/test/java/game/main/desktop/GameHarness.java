/*
 * Owns the single game and server of the test run, and gives tests a way to run steps on the
 * game's thread. start launches both once. onGame wraps a Callable in a FutureTask, posts it with
 * Gdx.app.postRunnable, and blocks until the loop has run it. post, frames and run are all built
 * on onGame, so waiting for n frames means waiting for n separate tasks to finish.
 */
package game.main.desktop;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import app.battle.Config;
import app.director.EventBus;
import app.director.ServiceLocator;
import game.main.GameApp;
import server.GameServer;

/**
 * The game as the desktop start runs it, for tests: GameApp in an LWJGL3 window on the display
 * that .ci/run gives (Xvfb), begun with the desktop session, its preferences in a folder of its
 * own, and the game-server stand-in on a free port of this machine. One game serves every test
 * of the run (GLFW starts once a process); tests run their steps on the game's thread.
 */
public final class GameHarness {
    /**
     * Null until start first runs; set once under the class lock and returned to every caller
     * after that.
     */
    private static GameApp game;
    private static GameServer server;

    private GameHarness() {
    }

    /** Starts the game once and waits for its first frame; later calls return the same game. */
    public static synchronized GameApp start() throws Exception {
        if (game == null) {
            server = new GameServer(DesktopKeys.CRYPT_KEY);
            server.openSession(DesktopKeys.SESSION_KEY);
            // start(0) lets the server choose a free port and returns it; both URLs are set before
            // the game is built so that it uses them.
            Config.serverUrl = "http://localhost:" + server.start(0) + "/";
            Config.timeUrl = Config.serverUrl + "api/getCurrTime";
            System.setProperty("desktop.session", "true");
            // The session property and the keys are set before DesktopLauncher.newGame, so they
            // are already in place when the game is created.
            DesktopKeys.install();

            final Lwjgl3ApplicationConfiguration config = DesktopLauncher.configuration();
            // A fresh temporary folder on each run, so preferences saved by earlier runs are never
            // read.
            config.setPreferencesConfig(java.nio.file.Files.createTempDirectory("prefs").toString(),
                    Files.FileType.Absolute);
            config.disableAudio(true);
            game = DesktopLauncher.newGame();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Lwjgl3Application's constructor runs the main loop and returns only when the
                    // application ends, which is why it gets its own thread.
                    new Lwjgl3Application(game, config);
                }
            }, "game");
            // A daemon thread, so the JVM can exit after the tests even while the window is still
            // open.
            thread.setDaemon(true);
            thread.start();
            long end = System.currentTimeMillis() + 60000;
            // Gdx.app is set while the application starts up; it is polled every 50 ms for up to
            // 60 s, and if it is still null, frames below then throws.
            while (Gdx.app == null && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            // Two completed tasks mean the loop has started running frames.
            frames(2);
        }
        return game;
    }

    public static GameServer server() {
        return server;
    }

    /** Runs a step on the game's thread between two frames and gives back its result. */
    public static <T> T onGame(Callable<T> step) throws Exception {
        FutureTask<T> task = new FutureTask<>(step);
        Gdx.app.postRunnable(task);
        // An exception thrown by the step comes back wrapped in ExecutionException; a step not
        // finished within 60 s gives a TimeoutException, although it can still run later on the
        // game's thread.
        return task.get(60, TimeUnit.SECONDS);
    }

    /** Posts a message as its sender would, and lets the frame that delivers it pass. */
    public static void post(final int id, final Object payload) throws Exception {
        onGame(new Callable<Void>() {
            @Override
            public Void call() {
                ServiceLocator.get().getInstance(EventBus.class).post(id, payload);
                return null;
            }
        });
        frames(2);
    }

    /** Lets this many frames pass. */
    public static void frames(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // An empty step: its completion shows that the loop has gone through one more round of
            // posted runnables.
            onGame(new Callable<Void>() {
                @Override
                public Void call() {
                    return null;
                }
            });
        }
    }

    /** Lets the game run for this long (actions, tweens, server replies). */
    public static void run(long millis) throws Exception {
        // Sleeps on the test thread while the game keeps running, then waits one frame so the
        // caller next sees the game between two frames.
        Thread.sleep(millis);
        frames(1);
    }
}
