/*
 * Raises the capacity level of one of two land buff kinds. Normal land costs diamonds and uses
 * upgrade table upgrade1. Special land costs pink diamonds and uses upgrade2. A successful
 * purchase increases the level, redraws the panel, refreshes PetStats and plays a sound.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle2.PetStats;
import app.config.table.BagUpgradeTable;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class UpgradeListener extends ClickListener {
    final BuffPanel.LandBuffRow item;
    final BuffPanel panel;
    UpgradeListener(BuffPanel.LandBuffRow item, BuffPanel panel) { this.item = item; this.panel = panel; }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        SaveProfile state = ServiceLocator.get().getInstance(SaveProfile.class);
        int cost;
        if(item.isNormalLand) {
            int capacityLevel = state.user.landProgress.normalLevel.getValue();
            BagUpgradeTable.UpgradeLevel upgrade = state.landEnergy.upgrade1;
            // The highest level is capacity.length - 1. With 5 capacity entries, levels run 0 to
            // 4, and a click at level 4 returns without charging or any feedback.
            if(capacityLevel >= upgrade.capacity.length - 1) {
                return;
            }
            // The cost is indexed by the current level, so moving from level 2 to 3 charges
            // upgradeCost[2].
            cost = upgrade.upgradeCost[capacityLevel].getValue();
            if(!state.user.spendDiamonds(cost, 20)) {
                item.owner.screen.showDiamondShortage();
                return;
            }
            // The level rises only after the payment succeeds, so a failed payment leaves it
            // unchanged.
            state.user.landProgress.normalLevel.add(1);
        } else {
            int capacityLevel = state.user.landProgress.specialLevel.getValue();
            BagUpgradeTable.UpgradeLevel upgrade = state.landEnergy.upgrade2;
            if(capacityLevel >= upgrade.capacity.length - 1) {
                return;
            }
            cost = upgrade.upgradeCost[capacityLevel].getValue();
            // Special land pays in pink diamonds with the extra argument 6. A failed payment opens
            // the pink diamond purchase dialog instead of the shortage prompt.
            if(!state.user.spendPinkDiamond(cost, 6)) {
                item.owner.screen.showPurchasePinkDiamondDialog();
                return;
            }
            state.user.landProgress.specialLevel.add(1);
        }
        // Shared by both branches. It runs only after a successful purchase, since every failure
        // path has already returned.
        item.owner.refresh();
        ServiceLocator.get().getInstance(PetStats.class).refresh();
        ServiceLocator.get().getInstance(MusicManager.class).playSound("magic-cure1.mp3");
    }
}
