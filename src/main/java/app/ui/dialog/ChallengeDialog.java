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
 * Challenge entrance of the home screen: confirm starts the vestige challenge of the land
 * being played (the normal land, or the foreign land's chapter 105).
 */
public class ChallengeDialog extends GameDialog {
    final DialogManager host;
    Label textLabel;

    public ChallengeDialog(DialogManager host) {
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
        setMessage(GameHelper.getTextSafe("text_chapter_type_challenge"));
    }

    boolean normalLand;

    public void setMode(boolean normalLand) {
        this.normalLand = normalLand;
        textLabel.setText(GameHelper.getTextSafe("tip_challenge_vestige_immediately"));
    }

    @Override
    protected void result(Object object) {
        if (!"ok".equals(object)) {
            return;
        }
        if (normalLand) {
            host.showVestigeDialog();
        } else {
            host.showVestigeDialog2(false);
        }
    }
}
