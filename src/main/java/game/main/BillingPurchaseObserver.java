/*
 * Receives gdx-pay purchase callbacks and hands purchases, cancels and errors to the application
 * thread as PurchaseTask, BillingCancelTask and BillingFailureTask. Restores are handled inline:
 * they are verified at once when the game is ready and stored for later otherwise. Install events
 * are ignored.
 */
package game.main;

import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import com.kusoman.game.core.Localizer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

class BillingPurchaseObserver implements PurchaseObserver {

    final GameApp game;

    BillingPurchaseObserver(GameApp game) {
        this.game = game;
    }

    @Override
    public void handleInstall() {

    }

    @Override
    public void handleInstallError(Throwable e) {

    }

    @Override
    public void handlePurchase(final Transaction transaction) {
        Gdx.app.postRunnable(new PurchaseTask(this, transaction));
    }

    @Override
    public void handlePurchaseCanceled() {
        // The Localizer is looked up on the callback thread and passed into the task.
        final Localizer player = ServiceLocator.get().getInstance(Localizer.class);
        Gdx.app.postRunnable(new BillingCancelTask(this, player));
    }

    @Override
    public void handlePurchaseError(final Throwable e) {
        final Localizer player = ServiceLocator.get().getInstance(Localizer.class);
        Gdx.app.postRunnable(new BillingFailureTask(this, player, e));
    }

    @Override
    public void handleRestore(Transaction[] transactions) {
        if (game.gameReady) {
            for (int i = 0; i < transactions.length; i++) {
                game.verifyPurchase(transactions[i], true);
            }
        } else {
            // Clearing first keeps only the latest restore batch until the game is ready.
            game.pendingTransactions.clear();
            for (int i = 0; i < transactions.length; i++) {
                Transaction trans = transactions[i];
                game.pendingTransactions.add(GameHelper.copyTransaction(trans));
            }
        }
    }

    @Override
    public void handleRestoreError(Throwable e) {

    }
}
