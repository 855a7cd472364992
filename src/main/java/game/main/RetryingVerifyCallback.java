/*
 * Handles a verification result with retries. Any result clears the drop order, code 1 grants the
 * item, and code 3 schedules a resubmission through VerifyRetryTask on a new thread. Failures
 * print the stack trace and show the message in red.
 */
package game.main;

import app.battle.Config;
import app.battle.GameState;
import app.battle.PurchaseVerifier;
import app.battle.skill2.DropOrderStore;
import app.battle.skill2.GameHelper;
import app.battle.skill2.ServerManager;
import app.config.table.StoreTable;
import app.director.ServiceLocator;

import com.badlogic.gdx.graphics.Color;

class RetryingVerifyCallback implements PurchaseVerifier.VerifyCallback {

    final GameApp game;
    final DropOrderStore purchaseLog;
    final String productId;
    final StoreTable.StoreItem listener;
    final String sku;
    final int attempt;
    final boolean restore;

    RetryingVerifyCallback(GameApp game, DropOrderStore purchaseLog, String productId,
            StoreTable.StoreItem listener, String sku, int attempt, boolean restore) {
        this.game = game;
        this.purchaseLog = purchaseLog;
        this.productId = productId;
        this.listener = listener;
        this.sku = sku;
        this.attempt = attempt;
        this.restore = restore;
    }

    @Override
    public void onResult(int result) {
        game.hud.hideScorePanel();
        // Removed before the code is checked, so a failed or retried verification no longer has a
        // drop order from here.
        purchaseLog.removeDropOrder(productId);
        System.out.println("varifyResult code=" + result);
        if (result == 1) {
            int value = listener.value.getValue();
            int money = listener.money;
            if (money > 0)
                value = money;

            // In test mode the item is still applied, but nothing is reported to the server or the
            // verifier.
            if (!Config.testMode) {
                // add reward
                ServiceLocator.get().getInstance(ServerManager.class)
                        .pay(productId, value, listener.identify);
                PurchaseVerifier verifier = ServiceLocator.get()
                        .getInstance(PurchaseVerifier.class);
                verifier.onPurchase("", sku, value, "USD", "iap");
            }
            GameHelper.applyEventResult(listener);
        } else if (result == 3) {
            // The attempt number is passed on unchanged, so the real cap is GameState.levelIndex.
            // That shared static value allows retries only while it is below 2, e.g. starting from
            // 0, at most two retries.
            if (attempt == 1 || attempt == 2) {
                if (GameState.levelIndex < 2) {
                    GameState.levelIndex++;
                    new Thread(new VerifyRetryTask(this)).start();
                }
            }
        }
    }

    @Override
    public void onFailure(Throwable t) {
        t.printStackTrace();
        game.getHud().showText("Exception:" + t.getMessage(), Color.RED);
        game.getHud().hideScorePanel();
    }
}
