package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

/**
 * The arena total of the player (its score), shown as a number.
 */
public class ArenaDialog extends GameDialog {
    final DialogManager host;
    Label textLabel;

    public ArenaDialog(DialogManager host) {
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
        setMessage(GameHelper.getTextSafe("text_base_rewards"));
        removeButtons(false, true);
    }

    public void setTotal(int total) {
        textLabel.setText(GameHelper.formatNumber(total));
    }
}
