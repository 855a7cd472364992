/*
 * Builds the payment outcome text and, on success, posts event 1016.
 */
package app.ui.dialog;

import app.battle.DialogManager;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.director.EventBus;
import app.util.StringUtils;

/**
 * Outcome of a payment: success or failure, the result code and the pay service's message.
 */
public class PaymentResultDialog extends TextDialog {

    public PaymentResultDialog(DialogManager host) {
        super(host, "text_purchase", true);
    }

    public void setResult(boolean success, int code, String text, String extra) {
        String head = GameHelper.getTextSafe(success ? "text_purchased" : "tip_billing_failure");
        StringBuilder sb = new StringBuilder(head);
        if (!success) {
            // The code is shown only on failure; for example, code 7 gives the failure tip
            // followed by " (7)".
            sb.append(" (").append(code).append(')');
        }
        // Blank text or extra adds no empty line; with both present, the body has three lines.
        if (!StringUtils.isBlank(text)) {
            sb.append('\n').append(text);
        }
        if (!StringUtils.isBlank(extra)) {
            sb.append('\n').append(extra);
        }
        textLabel.setText(sb.toString());
        if (success) {
            ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
        }
    }
}
