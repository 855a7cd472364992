/*
 * Handles the server's reply to a purchase request. It stores the returned outTradeNo on the store
 * item as its payload and works out the platform SKU from the item id. It then starts the platform
 * purchase for that SKU and posts event 10054 on the event bus.
 */
package app.battle.skill2;

import app.battle.GameLoop;
import app.config.table.StoreTable;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonValue;
import game.util.ServerResponseHandler;

class PurchaseCallback extends ServerResponseHandler
{
    final PayManager payManager;
    final StoreTable.StoreItem purchase;
    final GameLoop game;

    PurchaseCallback(final PayManager payManager, final StoreTable.StoreItem purchase, final GameLoop game)
    {
        super();
        this.payManager = payManager;
        this.purchase = purchase;
        this.game = game;
    }

    @Override
    public void onComplete(Net.HttpResponse httpResponse, JsonValue jsonValue)
    {
        if (this.payManager.debug)
        {
            System.out.println("PurchaseSystem.purchase id=" + this.purchase.identify);
        }

        jsonValue.getString("orderInfo", "");
        String outTradeNo = jsonValue.getString("outTradeNo", "");
        // A reply without outTradeNo leaves an empty string as the payload, not null. The payload
        // is set before the platform purchase starts.
        purchase.payload = outTradeNo;
        // The store SKU is the item id without its "foreign_" prefix
        String sku = this.purchase.identify.startsWith("foreign_") ? this.purchase.identify.substring(8) : this.purchase.identify;
        // For example, the id "foreign_gem" buys the SKU "gem", and the id "gem" is used
        // unchanged; 8 is the length of the prefix.
        this.game.getScreen().getPlatformService().getPurchaseManager().purchase(sku);
        ServiceLocator.get().getInstance(EventBus.class).post(10054, null);
    }
}
