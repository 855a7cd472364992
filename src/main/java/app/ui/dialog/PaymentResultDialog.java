package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.director.EventBus;
import app.util.StringUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

/**
 * Outcome of a payment: success or failure, the result code and the pay service's message.
 */
public class PaymentResultDialog extends GameDialog {
    final DialogManager host;
    Label textLabel;

    public PaymentResultDialog(DialogManager host) {
        super(host.getSkin());
        this.host = host;
        build();
    }

    private void build() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Table group = new Table();
        textLabel = new Label("", assets.getLabelStyle());
        textLabel.setColor(UiConstants.darkTextColor);
        textLabel.setAlignment(Align.center);
        textLabel.setWrap(true);
        group.add(textLabel).size(600, 200);
        setContent(group, 90, 40, 10, 40);
        setMessage(GameHelper.getTextSafe("text_purchase"));
        removeButtons(false, true);
    }

    public void setResult(boolean success, int code, String text, String extra) {
        String head = GameHelper.getTextSafe(success ? "text_purchased" : "tip_billing_failure");
        StringBuilder sb = new StringBuilder(head);
        if (!success) {
            sb.append(" (").append(code).append(')');
        }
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
