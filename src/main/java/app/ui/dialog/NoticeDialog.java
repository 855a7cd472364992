/*
 * Fills a system-info text dialog from a server message.
 */
package app.ui.dialog;

import app.battle.DialogManager;
import app.battle.skill2.GameHelper;
import common.entity.Message;

/**
 * A notice message from the game server: its title above, its text inside.
 */
public class NoticeDialog extends TextDialog {

    public NoticeDialog(DialogManager host) {
        super(host, "text_system_info", true);
    }

    public void setMessage(Message message) {
        // The title goes through getTextSafe like a text key, while the content is shown as sent.
        setMessage(GameHelper.getTextSafe(message.title));
        textLabel.setText(message.content);
    }
}
