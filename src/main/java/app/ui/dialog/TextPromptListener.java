/*
 * Receives the result of a text prompt for the feedback panel's content area: submitted text
 * replaces the area's contents, and in debug mode both input and cancel post event 1033 carrying
 * the send button.
 */
package app.ui.dialog;

import app.battle.Config;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.Input;

class TextPromptListener implements Input.TextInputListener {
    final FeedbackPanel dialog;

    TextPromptListener(FeedbackPanel dialog) {
        this.dialog = dialog;
    }

    @Override
    public void input(String s) {
        dialog.contentArea.setText(s);
        if (Config.debug) {
            ServiceLocator.get().getInstance(EventBus.class).post(1033, dialog.sendButton);
        }
    }

    @Override
    public void canceled() {
        if (Config.debug) {
            ServiceLocator.get().getInstance(EventBus.class).post(1033, dialog.sendButton);
        }
    }
}
