/*
 * Exits the libGDX application, then asks the platform service to exit the app.
 */
package game.main;

import com.badlogic.gdx.Gdx;

class ExitGameTask implements Runnable {

    final GameApp game;

    ExitGameTask(GameApp game) {
        this.game = game;
    }

    @Override
    public void run() {
        Gdx.app.exit();
        game.getPlatformService().exitApp();
    }
}
