/*
 * Runnable that tries to charge the player diamonds for an epic artifact upgrade of the panel's
 * artifactType. If the charge succeeds it upgrades the artifact, refreshes the panel and posts
 * event codes 1007 and 1016. If the charge fails it opens the main screen's diamond-shortage
 * notice.
 */
package app.ui.hero;

import app.battle.GameLoop;
import app.director.EventBus;
import app.director.ServiceLocator;

class ConfirmSummon implements Runnable {
    final GameLoop gameLoop;
    final int amount;
    final EpicArtifactPanel panel;

    ConfirmSummon(EpicArtifactPanel panel, GameLoop gameLoop, int amount) {
        this.panel = panel;
        this.gameLoop = gameLoop;
        this.amount = amount;
    }

    @Override
    public void run() {
        // spendDiamonds reports whether the charge went through, and the upgrade runs only when it
        // did, so the payment is always attempted before the artifact changes.
        if (this.gameLoop.screen.getProfile().user.spendDiamonds(this.amount, 5)) {
            this.gameLoop.screen.getProfile().user.upgradeEpicArtifact(this.panel.artifactType);
            this.panel.refresh();
            ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
            ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
        } else {
            this.gameLoop.screen.getMainScreen().showDiamondShortage();
        }

    }
}
