package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.util.StringUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

/**
 * Result of an exchange: what was given and what was received, with the server's message.
 */
public class ExchangeResultDialog extends GameDialog {
    final DialogManager host;
    Label textLabel;

    public ExchangeResultDialog(DialogManager host) {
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
        setMessage(GameHelper.getTextSafe("text_purchased"));
        removeButtons(false, true);
    }

    /**
     * first is the amount given, second the amount received; extra, when not blank, is shown
     * on a second line.
     */
    public void setData(int first, int second, String text, String extra) {
        StringBuilder sb = new StringBuilder();
        sb.append(text == null ? "" : text);
        sb.append('\n').append(GameHelper.formatNumber(first)).append(" -> ").append(GameHelper.formatNumber(second));
        if (!StringUtils.isBlank(extra)) {
            sb.append('\n').append(extra);
        }
        textLabel.setText(sb.toString());
    }
}
