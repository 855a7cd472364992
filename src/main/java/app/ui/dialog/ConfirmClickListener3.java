/*
 * Forwards each click on its actor to the owning options panel's login method, ignoring the event
 * and its coordinates.
 */
package app.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ConfirmClickListener3 extends ClickListener {
    final OptionsPanel owner;

    ConfirmClickListener3(OptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        owner.login();
    }
}
