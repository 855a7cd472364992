/*
 * Handles the server reply to an order-creation request. Code 0 stores the returned trade data on
 * the order and asks PayManager to query the in-app order. Any other code, a cancellation or a
 * failure posts event 1067 on the EventBus instead. A failure also shows a network error with the
 * exception's message first.
 */
package app.battle.skill2;

import app.config.table.StoreTable;
import game.util.ServerResponseHandler;
import app.director.EventBus;
import app.director.ServiceLocator;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonValue;

class PurchaseOrderFallbackListener extends ServerResponseHandler {
    final PayManager system;
    final StoreTable.StoreItem order;

    PurchaseOrderFallbackListener(PayManager payManager, StoreTable.StoreItem order) {
        this.system = payManager;
        this.order = order;
    }

    @Override
    public void onComplete(Net.HttpResponse httpResponse, JsonValue jsonResult) {
        // libGDX JsonValue.getInt(String) throws when the key is absent, so the reply must carry
        // code.
        int code = jsonResult.getInt("code");
        if (code == 0) {
            if (this.system.debug) {
                System.out.println("PurchaseSystem.purchase id=" + this.order.identify);
            }

            // Missing keys default to empty strings. payload receives the outTradeNo value and
            // reserved1 the orderInfo value, the same mapping the other order listeners use.
            String subOrderInfo = jsonResult.getString("orderInfo", "");
            String orderInfo = jsonResult.getString("outTradeNo", "");
            this.order.payload = orderInfo;
            this.order.reserved1 = subOrderInfo;
            this.system.queryIapOrder();
        } else {
            ServiceLocator.get().getInstance(EventBus.class).post(1067, null);
        }
    }

    @Override
    public void cancelled() {
        // The base handler runs first, then the failure event is posted.
        super.cancelled();
        ServiceLocator.get().getInstance(EventBus.class).post(1067, null);
    }

    @Override
    public void failed(Throwable throwable) {
        super.failed(throwable);
        GameHelper.showNetworkError(throwable.getMessage());
        ServiceLocator.get().getInstance(EventBus.class).post(1067, null);
    }
}
