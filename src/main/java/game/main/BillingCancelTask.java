/*
 * Runs on the libGDX application thread after a cancelled purchase. When the game is ready it
 * hides the score panel and shows the localized cancel tip; otherwise it does nothing.
 */
package game.main;

import com.kusoman.game.core.Localizer;

class BillingCancelTask implements Runnable {

    final BillingPurchaseObserver observer;
    final Localizer player;

    BillingCancelTask(BillingPurchaseObserver observer, Localizer player) {
        this.observer = observer;
        this.player = player;
    }

    @Override
    public void run() {
        GameApp game = observer.game;
        if (game.gameReady) {
            game.hud.hideScorePanel();

            observer.game.hud
                    .showToast(player.getText("tip_billing_cancel"));
        }
    }
}
