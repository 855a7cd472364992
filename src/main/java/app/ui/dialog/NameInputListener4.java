/*
 * Takes the text typed for the name field; on cancel, when Config.postInputEvents is set, it posts
 * event 1033 with the dialog's ID field.
 */
package app.ui.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import app.battle.Config;
import app.director.EventBus;
import app.director.ServiceLocator;

class NameInputListener4 implements Input.TextInputListener {
    final NameInputListener5 holder;

    NameInputListener4(NameInputListener5 listener) {
        this.holder = listener;
    }

    public void input(String txt) {
        // The update goes through Gdx.app.postRunnable so that it runs on the render thread, where
        // the UI may be changed.
        Gdx.app.postRunnable(new NameTextUpdater(this, txt));
    }

    public void canceled() {
        if (Config.postInputEvents) {
            ((EventBus) ServiceLocator.get().getInstance(EventBus.class)).post(1033, this.holder.owner.idField);
        }
    }
}
