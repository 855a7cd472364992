/*
 * Runs on the libGDX application thread after a purchase error. When the game is ready it hides
 * the score panel and shows the localized failure tip, formatted with the error's message.
 */
package game.main;

import com.kusoman.game.core.Localizer;

class BillingFailureTask implements Runnable {

    final BillingPurchaseObserver observer;
    final Localizer player;
    final Throwable error;

    BillingFailureTask(BillingPurchaseObserver observer, Localizer player, Throwable error) {
        this.observer = observer;
        this.player = player;
        this.error = error;
    }

    @Override
    public void run() {
        GameApp game = observer.game;
        if (game.gameReady) {
            game.hud.hideScorePanel();
            observer.game.hud
                    .showToast(player.getFormatted("tip_billing_failure", error.getMessage()));
        }
    }
}
