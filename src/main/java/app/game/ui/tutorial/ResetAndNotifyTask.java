/*
 * Collapses the HUD side panel, then posts event 1033 with no payload on the event bus.
 */
package app.game.ui.tutorial;

import app.director.EventBus;
import app.director.ServiceLocator;

class ResetAndNotifyTask implements Runnable {
    final MainHud panel;

    ResetAndNotifyTask(MainHud hud) {
        panel = hud;
    }

    @Override
    public void run() {
        panel.sidePanel.setExpanded(false);

        ServiceLocator.get().getInstance(EventBus.class).post(1033, null);
    }
}
