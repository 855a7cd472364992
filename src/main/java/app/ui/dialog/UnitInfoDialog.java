package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.battle.SaveProfile;
import app.config.table.PetTable2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

/**
 * A dragon: its name, level and star level.
 */
public class UnitInfoDialog extends GameDialog {
    final DialogManager host;
    Label textLabel;

    public UnitInfoDialog(DialogManager host) {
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

    PetTable2.PetInfo unit;

    public void setUnit(PetTable2.PetInfo unit) {
        this.unit = unit;
        setMessage(GameHelper.getTextSafe(unit.name));
        int level = ServiceLocator.get().getInstance(SaveProfile.class).user.getHeroLevel(unit.id);
        textLabel.setText("Lv." + level + "  " + unit.starLevel + "*");
    }
}
