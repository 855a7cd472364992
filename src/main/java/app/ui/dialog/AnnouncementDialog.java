/*
 * Fills the text dialog from parsed JSON. The title falls back to the localized system-info text
 * and the content falls back to empty. A missing url stays null.
 */
package app.ui.dialog;

import app.battle.DialogManager;
import app.battle.skill2.GameHelper;
import com.badlogic.gdx.utils.JsonValue;

/**
 * A remote announcement (JSON with "title", "content" and an optional "url"); confirm opens the url.
 */
public class AnnouncementDialog extends TextDialog {

    public AnnouncementDialog(DialogManager host) {
        super(host, "text_system_info", true);
    }

    String rawText;

    public void setData(JsonValue value, String text) {
        // Keeps the text that came with the JSON value next to the parsed fields.
        rawText = text;
        setMessage(value.getString("title", GameHelper.getTextSafe("text_system_info")));
        textLabel.setText(value.getString("content", ""));
        // url is the TextDialog field that confirm uses.
        url = value.getString("url", null);
    }
}
