package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

/**
 * A mail: title, text and an optional attachment ({"type", "amount"}); confirm claims the
 * attachment through the reward dialog.
 */
public class MailDialog extends GameDialog {
    final DialogManager host;
    Label textLabel;

    public MailDialog(DialogManager host) {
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
        setMessage(GameHelper.getTextSafe("text_my_tips"));
        removeButtons(false, true);
    }

    JsonValue attachment;
    String link;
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
            host.showRewardDialog(attachment.getInt("type", type), attachment.getInt("amount", 0), textLabel.getText().toString(), link);
            attachment = null;
        }
    }
}
