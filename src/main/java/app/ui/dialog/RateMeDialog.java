package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.battle.SaveProfile;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

/**
 * Asks the player to rate the game; confirm opens the store rating page and stops the prompt.
 */
public class RateMeDialog extends GameDialog {
    final DialogManager host;
    Label textLabel;

    public RateMeDialog(DialogManager host) {
        super(host.getSkin());
        this.host = host;
        build();
        showText();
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
        setMessage(GameHelper.getTextSafe("text_rateme"));
    }

    private void showText() {
        textLabel.setText(GameHelper.getTextSafe("text_rateme"));
    }

    @Override
    protected void result(Object object) {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        if ("ok".equals(object)) {
            host.getGame().getPlatformService().rateApp();
        }
        // Asked once: either answer turns the prompt off.
        profile.user.promptDisabled = true;
    }
}
