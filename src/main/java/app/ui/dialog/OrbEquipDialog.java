/*
 * Holds an orb and a target slot from setOrb and, on confirm, writes the orb id into that slot of
 * the user's equipped orb list.
 */
package app.ui.dialog;

import app.battle.DialogManager;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.battle.SaveProfile;
import app.config.table.TalentTable;
import app.director.EventBus;
import com.badlogic.gdx.utils.IntArray;

/**
 * Confirms equipping an orb into a slot of the orb board.
 */
public class OrbEquipDialog extends TextDialog {

    public OrbEquipDialog(DialogManager host) {
        super(host, "text_choose_orb", false);
    }

    TalentTable.TalentInfo orb;
    /**
     * Index into usingOrbs, checked against its size before any write.
     */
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
        // With three unlocked slots, slots 0 to 2 are written, and slot 3 or -1 is ignored.
        if (slot < 0 || slot >= using.size) {
            return;
        }
        using.set(slot, orb.id);
        // Posted only after the list changed; a rejected slot posts nothing.
        ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
    }
}
