/*
 * Click listener tied to an OrbInfoPanel owner; its click handler reads the listener actor and
 * takes no further action.
 */
package app.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class EmptyClickListener extends ClickListener {
    final OrbInfoPanel owner;

    EmptyClickListener(OrbInfoPanel owner) {
        this.owner = owner;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        event.getListenerActor();
    }
}
