/*
 * A Runnable that writes a given string into the owning feedback panel's content area and, when
 * Config.showTextUpdate is set, posts event 1033 with the panel's contact field.
 */
package app.ui.dialog;

import app.battle.Config;
import app.director.EventBus;
import app.director.ServiceLocator;

class FeedbackTextUpdateTask implements Runnable {
    final TextPromptListener owner;
    final String text;

    FeedbackTextUpdateTask(TextPromptListener textInputHandler, String str) {
        owner = textInputHandler;
        text = str;
    }

    @Override
    public void run() {
        // The panel is reached through the prompt listener's dialog reference, so that reference
        // must be set before this runs.
        owner.dialog.contentArea.setText(text);
        if (Config.showTextUpdate) {
            ServiceLocator.get()
                    .getInstance(EventBus.class)
                    .post(1033, owner.dialog.contactField);
        }
    }
}
