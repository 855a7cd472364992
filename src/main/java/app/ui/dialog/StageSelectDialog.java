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
 * The stage the hero is at and the next one, from the hero level.
 */
public class StageSelectDialog extends GameDialog {
    final DialogManager host;
    Label textLabel;

    public StageSelectDialog(DialogManager host) {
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
        setMessage(GameHelper.getTextSafe("tip_next_stage"));
        removeButtons(false, true);
    }

    public void update() {
        int level = ServiceLocator.get().getInstance(SaveProfile.class).user.getHeroLevel();
        textLabel.setText(GameHelper.getText("tip_next_stage", level + 1));
    }
}
