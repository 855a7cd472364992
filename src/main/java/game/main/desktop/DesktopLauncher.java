/*
 * Starts the desktop game: installs the keys, reads build switches and the server address from
 * system properties, then opens the window, which blocks until it closes. newGame posts the
 * signed-in message after the game's own create has run.
 */
package game.main.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.kusoman.game.core.ScreenConfig;

import app.battle.Config;
import app.director.EventBus;
import app.director.ServiceLocator;

import game.main.GameApp;

/**
 * The desktop start: the game in a libGDX LWJGL3 window, with the desktop's platform hooks.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        // Keys go in first, before any later step can load tables or a save.
        DesktopKeys.install();
        applySettings();
        // The game server's address on this machine, and its time service; -Dserver.url points
        // both elsewhere.
        Config.serverUrl = System.getProperty("server.url", Config.serverUrl);
        // The path is appended directly, so a server.url given on the command line needs a
        // trailing slash.
        Config.timeUrl = Config.serverUrl + "api/getCurrTime";
        // The LWJGL3 application runs its loop inside this constructor and returns only once the
        // window closes.
        new Lwjgl3Application(newGame(), configuration());
        // The window is closed (exit prompt, restored save): the game's worker threads, such as
        // its sound thread, end with the process.
        System.exit(0);
    }

    static Lwjgl3ApplicationConfiguration configuration() {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Dragon");
        config.setWindowedMode(ScreenConfig.width, ScreenConfig.height);
        config.setForegroundFPS(60);
        return config;
    }

    static GameApp newGame() {
        return new GameApp(new DesktopPlatform()) {
            @Override
            public void create() {
                // The post comes after super.create so that the EventBus and the services it
                // reaches are already set up.
                super.create();
                // The platform's sign-in: the desktop has no account service, so the player is
                // signed in once the game is up (message 1055, sent by the platform after its login).
                ServiceLocator.get().getInstance(EventBus.class).post(1055, null);
            }
        };
    }

    /** Build switches that the desktop takes from system properties: game.requireRealName (off by default). */
    public static void applySettings() {
        Config.requireRealName = Boolean.getBoolean("game.requireRealName");
    }
}
