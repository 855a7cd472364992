package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.battle.SaveProfile;
import app.battle2.SaveData;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

/**
 * Progress of the hero: level, prestiges and reincarnations.
 */
public class ProgressDialog extends GameDialog {
    final DialogManager host;
    Label textLabel;

    public ProgressDialog(DialogManager host) {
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

    public void update() {
        SaveData user = ServiceLocator.get().getInstance(SaveProfile.class).user;
        textLabel.setText(GameHelper.getText("tip_next_stage", user.getHeroLevel()) + "\n"
                + user.prestigeCount + " / " + user.reincarnationCount.getValue());
    }
}
