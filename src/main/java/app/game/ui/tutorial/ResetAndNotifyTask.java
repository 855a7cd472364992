package app.game.ui.tutorial;

import app.core.EventBus;
import app.core.ServiceLocator;

/**
 * Collapses the side panel, then posts event 1033.
 */
class ResetAndNotifyTask implements Runnable {
    final MainHud panel;

    ResetAndNotifyTask(MainHud hud) {
        panel = hud;
    }

    @Override
    public void run() {
        panel.sidePanel.setExpanded(false);

        ServiceLocator.getDefault().getInstance(EventBus.class).post(1033, null);
    }
}
