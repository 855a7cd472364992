package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.battle.SaveProfile;
import app.config.table.TalentTable;
import app.director.EventBus;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

/**
 * Confirms equipping an orb into a slot of the orb board.
 */
public class OrbEquipDialog extends GameDialog {
    final DialogManager host;
    Label textLabel;

    public OrbEquipDialog(DialogManager host) {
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
        setMessage(GameHelper.getTextSafe("text_choose_orb"));
    }

    TalentTable.TalentInfo orb;
    int slot;

    public void setOrb(TalentTable.TalentInfo orb, int slot) {
        this.orb = orb;
        this.slot = slot;
        textLabel.setText(GameHelper.getTextSafe(orb.name));
    }

    @Override
    protected void result(Object object) {
        if (!"ok".equals(object) || orb == null) {
            return;
        }
        // One entry per unlocked slot; a slot that is not unlocked takes no orb.
        IntArray using = ServiceLocator.get().getInstance(SaveProfile.class).user.usingOrbs;
        if (slot < 0 || slot >= using.size) {
            return;
        }
        using.set(slot, orb.id);
        ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
    }
}
