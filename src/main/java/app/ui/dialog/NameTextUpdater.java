/*
 * Runs on the render thread to put the typed text into the dialog's name field, then posts event
 * 1033 with the ID field when input events are enabled.
 */
package app.ui.dialog;

import app.battle.Config;
import app.director.EventBus;
import app.director.ServiceLocator;

class NameTextUpdater implements Runnable {
    final String text;
    final NameInputListener4 parent;

    NameTextUpdater(NameInputListener4 listener, String str) {
        parent = listener;
        text = str;
    }

    public void run() {
        parent.holder.owner.nameField.setText(text);
        if (Config.postInputEvents) {
            ServiceLocator.get().getInstance(EventBus.class).post(1033, parent.holder.owner.idField);
        }
    }
}
