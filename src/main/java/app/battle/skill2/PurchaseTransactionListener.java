/*
 * Dialog callbacks for a platform purchase result. Each callback first clears PayManager's pending
 * state. onChoice with code 121 rebuilds a gdx-pay Transaction from the order and sends it to the
 * screen's verifyPurchase. Any other code submits a record of the order instead. The cancel and
 * failure callbacks show a white toast naming the item and hide the HUD score panel.
 */
package app.battle.skill2;

import app.battle.DialogListener;
import app.battle.GameLoop;
import app.config.table.StoreTable;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.pay.Transaction;

class PurchaseTransactionListener implements DialogListener {
    final PayManager system;
    final GameLoop context;

    PurchaseTransactionListener(PayManager payManager, GameLoop context) {
        this.system = payManager;
        this.context = context;
    }

    @Override
    public void onChoice(StoreTable.StoreItem order, String action, int code) {
        this.system.clearPending();
        // Only code 121 takes the verification path; every other code goes to submitRecord.
        if (code == 121) {
            Transaction tx = new Transaction();
            // reserved2 carries the transaction data, reserved3 its signature and identify the
            // product identifier.
            tx.setTransactionData(order.reserved2);
            tx.setTransactionDataSignature(order.reserved3);
            tx.setIdentifier(order.identify);
            this.context.screen.verifyPurchase(tx, true);
        } else {
            this.context.screen.submitRecord(order, action, code, false);
        }
    }

    @Override
    public void onChoiceWithArg(StoreTable.StoreItem order, String action, String reason, int code) {
        this.system.clearPending();
        // The toast's reason text comes from action, the first String argument; reason is not
        // used.
        this.system.showToast("取消购买:" + GameHelper.getTextSafe(order.name) + ",原因:" + action, Color.WHITE);
        this.context.screen.getHud().hideScorePanel();
    }

    @Override
    public void onCancel(StoreTable.StoreItem order, String action, String reason, int code) {
        this.system.clearPending();
        // Same toast and panel handling as onChoiceWithArg, but with failure wording.
        this.system.showToast("购买:" + GameHelper.getTextSafe(order.name) + " 失败,原因:" + action, Color.WHITE);
        this.context.screen.getHud().hideScorePanel();
    }
}
