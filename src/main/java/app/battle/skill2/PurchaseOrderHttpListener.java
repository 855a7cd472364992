/*
 * Handles the server reply to an order-creation request for QR payment. Code 0 stores the trade
 * data on the order and passes the order and request id to PayManager.startQrPay. Any other code
 * clears PayManager's pending state and hides the HUD score panel. Cancellation and failure only
 * clear the pending state, after the base handler runs.
 */
package app.battle.skill2;

import app.battle.GameLoop;
import app.config.table.StoreTable;
import game.util.ServerResponseHandler;
import app.director.ServiceLocator;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonValue;

class PurchaseOrderHttpListener extends ServerResponseHandler {
    final PayManager payManager;
    final StoreTable.StoreItem order;
    /**
     * Passed through unchanged to startQrPay.
     */
    final int requestId;
    /**
     * Game loop whose screen HUD is used to hide the score panel on a rejected order.
     */
    final GameLoop context;

    PurchaseOrderHttpListener(PayManager payManager, StoreTable.StoreItem order, int requestId, GameLoop context) {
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
            // into reserved1.
            String orderInfo = jsonResult.getString("orderInfo", "");
            String outTradeNo = jsonResult.getString("outTradeNo", "");
            this.order.payload = outTradeNo;
            this.order.reserved1 = orderInfo;
            this.payManager.startQrPay(this.order, this.requestId);
        } else {
            // Clearing the pending state comes before hiding the panel.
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
