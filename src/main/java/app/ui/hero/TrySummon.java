/*
 * Runnable that tries to pay tokens for an epic artifact upgrade of the panel's artifactType. Only
 * when spendTokens succeeds does it upgrade the artifact, refresh the panel and post event codes
 * 1007 and 1016. If the payment fails, it shows nothing to the player.
 */
package app.ui.hero;

import app.battle.GameLoop;
import app.director.EventBus;
import app.director.ServiceLocator;

class TrySummon implements Runnable {
    final EpicArtifactPanel panel;
    final GameLoop gameLoop;
    final int amount;
    @Override
    public void run() {
        if (this.gameLoop.screen.getProfile().user.spendTokens(this.amount)) {
            this.gameLoop.screen.getProfile().user.upgradeEpicArtifact(this.panel.artifactType);
            this.panel.refresh();
            ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
            ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
        }
    }

    TrySummon(EpicArtifactPanel panel, GameLoop gameLoop, int amount) {
        this.panel = panel;
        this.gameLoop = gameLoop;
        this.amount = amount;
    }
}
