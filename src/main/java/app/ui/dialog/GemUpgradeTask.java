/*
 * Runnable that pays a fixed price to remove one chosen attribute from a gem. It checks all four
 * balances first, so nothing is spent unless each one covers its cost: 100 diamonds, 50 fragments,
 * 40 of item 5002 and 30 of item 5003.
 */
package app.ui.dialog;

import app.battle.SaveProfile;
import app.battle.skill2.AttributeSynthesizer;
import app.director.ServiceLocator;

class GemUpgradeTask implements Runnable {
    final SaveProfile player;
    final GemActionListener owner;

    GemUpgradeTask(GemActionListener wrapper, SaveProfile save) {
        this.owner = wrapper;
        this.player = save;
    }

    public void run() {
        if (this.player.user.getDiamond() >= 100 && this.player.user.getFragments() >= 50 && this.player.user.getItemCount(5002) >= 40 && this.player.user.getItemCount(5003) >= 30) {
            this.player.user.spendDiamonds(100, 18);
            this.player.user.addFragment(-50);
            this.player.user.spendItem(5002, 40);
            this.player.user.spendItem(5003, 30);
            // The dialog is hidden and the appraise panel redrawn only when removeAttr returns
            // true; the panel may be null, and then only the hide happens.
            if (this.owner.owner.gem.removeAttr(this.owner.owner.attribute)) {
                this.owner.owner.hide();
                GemAppraisePanel panel = this.owner.owner.appraisePanel;
                if (panel != null) {
                    panel.showGem(this.owner.owner.gem, true);
                }
            }
        }
    }
}
