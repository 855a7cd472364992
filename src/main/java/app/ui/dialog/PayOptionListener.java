/*
 * Closes the payment dialog, then acts on the selected order according to which of the dialog's
 * three option buttons was clicked.
 */
package app.ui.dialog;

import app.battle.skill2.PayManager;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class PayOptionListener extends ClickListener {
    final PaymentDialog owner;

    PayOptionListener(PaymentDialog owner) {
        this.owner = owner;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        Actor listener = event.getListenerActor();
        owner.hide();

        PayManager payManager = ServiceLocator.get().getInstance(PayManager.class);
        // alipayButton and weixinButton open a purchase confirmation with channel 1 and 2
        // respectively; inviteButton skips confirmation and calls prepayWithoutLock with 2. Any
        // other actor only hides the dialog.
        if(listener == owner.alipayButton) {
            owner.screen.showPurchaseConfirmDialog(owner.selectedOrder, 1);
        } else if(listener == owner.weixinButton) {
            owner.screen.showPurchaseConfirmDialog(owner.selectedOrder, 2);
        } else if(listener == owner.inviteButton) {
            payManager.prepayWithoutLock(owner.selectedOrder, 2);
        }
    }
}
