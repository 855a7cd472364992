/*
 * Runs when the revive confirmation is accepted. After a successful diamond spend it calls
 * addRest(0) and refreshes the panel; otherwise it shows the diamond shortage prompt.
 */
package app.ui.hero2;

import app.battle.SaveProfile;

/**
 * Runs after the revive confirm: spends currency to end the swordman rest timer.
 */
class ReviveAction implements Runnable {
    final PanelClickListener panel;
    final SaveProfile playerData;
    /**
     * Whole minutes of remaining rest plus one, fixed when the confirmation was opened.
     */
    final int reviveCost;

    ReviveAction(PanelClickListener panel, SaveProfile saveData, int price) {
        this.panel = panel;
        this.playerData = saveData;
        this.reviveCost = price;
    }

    @Override
    public void run() {
        if (playerData.user.spendDiamonds(reviveCost, 7)) {
            playerData.user.swordsmanModel.addRest(0);
            this.panel.panel.refresh();
            return;
        }
        DragonPanel screen = this.panel.panel.screen;
        screen.getDatabase().getContext().showDiamondShortage();
    }
}
