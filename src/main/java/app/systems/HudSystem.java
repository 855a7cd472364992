/*
 * Looks up the game loop on each run and walks from it to the battle screen's HUD to refresh the
 * status bar's health display. onMessage ignores the camera it is given.
 */
package app.systems;

import app.battle.GameLoop;
import app.director.ServiceLocator;
import app.game.ui.tutorial.BattleHud;
import app.timing.OneShotAction;
import app.ui.intro.GameplayScreen;

import com.kusoman.game.core.CameraProvider;
import com.kusoman.game.core.StateListener;

/**
 * Last drawing step of the battle world: keeps the HUD's boss bar in step with the boss's health
 * on every drawn frame.
 */
public class HudSystem extends OneShotAction implements StateListener {

    @Override
    public void onMessage(CameraProvider provider) {
    }

    @Override
    protected void execute() {
        GameLoop loop = ServiceLocator.get().getInstance(GameLoop.class);
        // Any missing link in the chain skips the refresh for that frame without error.
        if (loop == null || loop.screen == null) {
            return;
        }
        GameplayScreen screen = loop.screen.getBattleScreen();
        if (screen == null) {
            return;
        }
        BattleHud hud = screen.getWorldView();
        if (hud != null && hud.getStatusBar() != null) {
            hud.getStatusBar().updateHp();
        }
    }
}
