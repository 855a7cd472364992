/*
 * Handles the server reply to an order-creation request whose success step is purchase
 * verification. Code 0 stores the trade data on the order and calls PayManager.verifyPurchase with
 * the order and request id. Any other code clears the pending state and hides the HUD score panel.
 * Cancellation and failure only clear the pending state, after the base handler runs.
 */
package app.battle.skill2;

import app.battle.GameLoop;
import app.config.table.StoreTable;
import game.util.ServerResponseHandler;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonValue;

class PurchaseOrderRetryListener extends ServerResponseHandler {
    final PayManager payManager;
    final StoreTable.StoreItem order;
    /**
     * Passed through unchanged to verifyPurchase.
     */
    final int requestId;
    final GameLoop context;

    PurchaseOrderRetryListener(PayManager payManager, StoreTable.StoreItem order, int requestId, GameLoop context) {
        this.payManager = payManager;
        this.order = order;
        this.requestId = requestId;
        this.context = context;
    }

    @Override
    public void onComplete(Net.HttpResponse httpResponse, JsonValue jsonResult) {
        int code = jsonResult.getInt("code");
        if (code == 0) {
            if (this.payManager.debug) {
                System.out.println("PurchaseSystem.purchase id=" + this.order.identify);
            }

            // Missing keys default to empty strings; outTradeNo goes into payload and orderInfo
            // into reserved1, as the other order listeners do.
            String orderInfo = jsonResult.getString("orderInfo", "");
            String outTradeNo = jsonResult.getString("outTradeNo", "");
            this.order.payload = outTradeNo;
            this.order.reserved1 = orderInfo;
            this.payManager.verifyPurchase(this.order, this.requestId);
        } else {
            // A non-zero code drops the pending purchase and closes the score panel.
            this.payManager.clearPending();
            this.context.screen.getHud().hideScorePanel();
        }
    }

    @Override
    public void cancelled() {
        super.cancelled();
        this.payManager.clearPending();
    }

    @Override
    public void failed(Throwable error) {
        super.failed(error);
        this.payManager.clearPending();
    }
}
