/*
 * Runs on the application thread for a new purchase. It verifies the purchase as a non-restore
 * only when the game is ready; otherwise the transaction is dropped.
 */
package game.main;

import com.badlogic.gdx.pay.Transaction;

class PurchaseTask implements Runnable {

    final BillingPurchaseObserver observer;
    final Transaction transaction;

    PurchaseTask(BillingPurchaseObserver observer, Transaction transaction) {
        this.observer = observer;
        this.transaction = transaction;
    }

    @Override
    public void run() {
        GameApp game = observer.game;
        if (game.gameReady) {
            game.verifyPurchase(transaction, false);
        }
    }
}
