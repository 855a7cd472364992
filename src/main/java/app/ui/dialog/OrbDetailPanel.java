package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.config.table.TalentTable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

/**
 * Details of one orb: its name and how it is unlocked.
 */
public class OrbDetailPanel extends GameDialog {
    final DialogManager host;
    Label textLabel;

    public OrbDetailPanel(DialogManager host) {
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
        setMessage(GameHelper.getTextSafe("text_orb_info"));
        removeButtons(false, true);
    }

    public void setOrb(TalentTable.TalentInfo orb) {
        setMessage(GameHelper.getTextSafe(orb.name));
        textLabel.setText(GameHelper.getTextSafe("text_unlock_condition") + ": " + orb.unlockParam);
    }
}
