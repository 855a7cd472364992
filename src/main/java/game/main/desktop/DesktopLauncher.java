package game.main.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.kusoman.game.core.ScreenConfig;

import app.battle.Config;

import game.main.GameApp;

/**
 * The desktop start: the game in a libGDX LWJGL3 window, with the desktop's platform hooks.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        DesktopKeys.install();
        applySettings();
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Dragon");
        config.setWindowedMode(ScreenConfig.width, ScreenConfig.height);
        config.setForegroundFPS(60);
        new Lwjgl3Application(new GameApp(new DesktopPlatform()), config);
    }

    /** Build switches that the desktop takes from system properties: game.requireRealName (off by default). */
    public static void applySettings() {
        Config.requireRealName = Boolean.getBoolean("game.requireRealName");
    }
}
