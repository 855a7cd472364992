/*
 * Click listener that, when the dialog's ok button is the clicked actor, hides that button and
 * asks PayManager to check the payment.
 */
package app.ui.dialog;

import app.battle.skill2.PayManager;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.director.ServiceLocator;

class ShowAdListener extends ClickListener {
    final QrPayDialog owner;

    ShowAdListener(QrPayDialog owner) {
        this.owner = owner;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        if (event.getListenerActor() == owner.okButton) {
            // checkCount is tested before it is incremented, so only clicks at counts 0 to 19
            // start a check; from the twenty-first click on, only the counter changes.
            if (owner.checkCount++ < 20) {
                owner.okButton.setVisible(false);
                final PayManager wxQrPay = ServiceLocator.get().getInstance(PayManager.class);
                wxQrPay.checkPayment(true);
            }
        }
    }
}
