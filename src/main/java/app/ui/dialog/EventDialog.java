/*
 * Copies a GameEvent into the text dialog. The title is looked up as a text key, while the content
 * and url are used as given.
 */
package app.ui.dialog;

import app.battle.DialogManager;
import app.battle.skill2.GameHelper;
import app.game.GameEvent;

/**
 * An event announcement; confirm opens its link when it has one.
 */
public class EventDialog extends TextDialog {

    public EventDialog(DialogManager host) {
        super(host, "text_system_info", true);
    }

    public void setEvent(GameEvent event) {
        setMessage(GameHelper.getTextSafe(event.title));
        textLabel.setText(event.content);
        url = event.url;
    }
}
