/*
 * Shows a mail and, on confirm, passes its attachment to the host's reward dialog.
 */
package app.ui.dialog;

import app.battle.DialogManager;
import com.badlogic.gdx.utils.JsonValue;

/**
 * A mail: title, text and an optional attachment ({"type", "amount"}); confirm claims the
 * attachment through the reward dialog.
 */
public class MailDialog extends TextDialog {

    public MailDialog(DialogManager host) {
        super(host, "text_my_tips", true);
    }

    JsonValue attachment;
    String link;
    /**
     * Fallback reward type, used when the attachment has no "type" entry.
     */
    int type;

    public void setData(String title, String content, JsonValue value, String extra, int type) {
        setMessage(title);
        textLabel.setText(content);
        this.attachment = value;
        this.link = extra;
        this.type = type;
    }

    @Override
    protected void result(Object object) {
        if ("ok".equals(object) && attachment != null) {
            // A missing amount becomes 0; the mail text and the link are passed along with the
            // reward.
            host.showRewardDialog(attachment.getInt("type", type), attachment.getInt("amount", 0), textLabel.getText().toString(), link);
            // Clearing the attachment means a second confirm on the same mail claims nothing until
            // setData is called again.
            attachment = null;
        }
    }
}
