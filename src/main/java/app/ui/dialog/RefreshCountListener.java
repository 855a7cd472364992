/*
 * Lets the player request a payment check from the QR pay dialog's okButton, up to 20 times.
 */
package app.ui.dialog;

import app.battle.skill2.PayManager;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class RefreshCountListener extends ClickListener {
    final QrPayDialog owner;

    RefreshCountListener(QrPayDialog owner) {
        this.owner = owner;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        Actor listener = event.getListenerActor();
        if(listener == owner.okButton) {
            // The post-increment compares before adding, so counts 0 to 19 pass and the 21st click
            // is refused; okButton is hidden before each check starts.
            if(owner.checkCount++ < 20) {
                owner.okButton.setVisible(false);
                ServiceLocator.get().getInstance(PayManager.class).checkPayment(true);
            }
        }
    }
}
