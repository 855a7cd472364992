package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.battle.SaveProfile;
import app.config.table.AttackSkillTable;
import app.config.table.PetTable2;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

/**
 * One talent (skill) of a dragon, picked by its index among the dragon's talent elements.
 */
public class UnitSkillDialog extends GameDialog {
    final DialogManager host;
    Label textLabel;

    public UnitSkillDialog(DialogManager host) {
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
        setMessage(GameHelper.getTextSafe("text_skill_and_orb"));
        removeButtons(false, true);
    }

    PetTable2.PetInfo unit;
    int index;

    public void setUnit(PetTable2.PetInfo unit, int index) {
        this.unit = unit;
        this.index = index;
    }

    public void update() {
        setMessage(GameHelper.getTextSafe(unit.name));
        IntArray elements = unit.talentElements;
        int skill = elements != null && index >= 0 && index < elements.size ? elements.get(index) : unit.talentSkill;
        AttackSkillTable.AttackSkillInfo info = ServiceLocator.get().getInstance(SaveProfile.class).attackSkill.getSkill(skill);
        textLabel.setText(info == null ? "" : GameHelper.getTextSafe(info.name));
    }
}
