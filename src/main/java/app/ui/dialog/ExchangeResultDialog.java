/*
 * Builds one string for the body: the message (null becomes empty), then a line with first ->
 * second, then extra on a third line when it is not blank. For example, a message with 300, 15000
 * and a null extra gives two lines.
 */
package app.ui.dialog;

import app.battle.DialogManager;
import app.battle.skill2.GameHelper;
import app.util.StringUtils;

/**
 * Result of an exchange: what was given and what was received, with the server's message.
 */
public class ExchangeResultDialog extends TextDialog {

    public ExchangeResultDialog(DialogManager host) {
        super(host, "text_purchased", true);
    }

    /**
     * first is the amount given, second the amount received; extra, when not blank, is shown
     * on a second line.
     */
    public void setData(int first, int second, String text, String extra) {
        StringBuilder sb = new StringBuilder();
        // A null message becomes an empty first line, so the numbers always sit on the second
        // line.
        sb.append(text == null ? "" : text);
        sb.append('\n').append(GameHelper.formatNumber(first)).append(" -> ").append(GameHelper.formatNumber(second));
        if (!StringUtils.isBlank(extra)) {
            sb.append('\n').append(extra);
        }
        textLabel.setText(sb.toString());
    }
}
