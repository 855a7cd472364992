/*
 * Grants a one-time currency bonus, then shows a HUD message over the hero detail dialog's bounds.
 */
package app.battle;

import app.battle.skill2.ActorRemover;
import app.util.UiUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.director.ServiceLocator;

class OpenEffectTask implements Runnable {
    final DialogManager screen;

    OpenEffectTask(DialogManager screen) { this.screen = screen; }

    @Override
    public void run() {
        // One-time grant of 300 of currency 4
        if (!GameState.hud) {
            // The flag is set before the grant so later runs skip the payment.
            GameState.hud = true;
            ServiceLocator.get().getInstance(SaveProfile.class).user.addMoneySrc(300L, 4);
        }
        Rectangle rect = UiUtils.getBounds(screen.heroDetailDialog);
        screen.game.getHud().showMessageInRect(rect, true);
        // In debug builds the dialog is then removed from the scene.
        if (Config.debug)
            ActorRemover.removeFromScene(screen.heroDetailDialog);
    }
}
