/*
 * Dialog callbacks for a purchase result. onChoice logs the item with its reserved2 and reserved3
 * fields and posts event 1066. onChoiceWithArg shows a white toast reading "cancelled purchase"
 * with the item name and the given reason. onCancel shows a white toast reading "purchase failed"
 * with the same details. Both of those also post event 1067.
 */
package app.battle.skill2;

import app.battle.DialogListener;
import app.config.table.StoreTable;
import app.director.EventBus;
import app.director.ServiceLocator;

import com.badlogic.gdx.graphics.Color;

class PurchaseResultListener implements DialogListener {
    final PayManager system;

    PurchaseResultListener(PayManager payManager) {
        this.system = payManager;
    }

    @Override
    public void onChoice(StoreTable.StoreItem storeItem, String string, int i) {
        // Reads fields of storeItem directly, so it must not be null here.
        System.err.println("check pay success 1 " + storeItem + " " + storeItem.reserved2 + " " + storeItem.reserved3 + " " + i);
        System.out.println("send EVENT_CHECK_SDK_SAFE_PAYMENT");
        ServiceLocator.get().getInstance(EventBus.class).post(1066, null);
    }

    @Override
    public void onChoiceWithArg(StoreTable.StoreItem storeItem, String string, String string2, int i) {
        // The reason shown is the first String argument; the item name passes through
        // GameHelper.getTextSafe.
        this.system.showToast("取消购买:" + GameHelper.getTextSafe(storeItem.name) + ",原因:" + string, Color.WHITE);
        ServiceLocator.get().getInstance(EventBus.class).post(1067, null);
    }

    @Override
    public void onCancel(StoreTable.StoreItem storeItem, String string, String string2, int i) {
        // Posts the failure event before showing the toast.
        ServiceLocator.get().getInstance(EventBus.class).post(1067, null);
        this.system.showToast("购买:" + GameHelper.getTextSafe(storeItem.name) + " 失败,原因:" + string, Color.WHITE);
    }
}
