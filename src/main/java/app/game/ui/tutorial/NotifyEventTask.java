package app.game.ui.tutorial;

import app.core.EventBus;
import app.core.ServiceLocator;

/**
 * Only posts event 1033. The panel is stored but not used.
 */
class NotifyEventTask implements Runnable {
    final MainHud panel;

    NotifyEventTask(MainHud hud) {
        panel = hud;
    }

    @Override
    public void run() {
        ServiceLocator.getDefault().getInstance(EventBus.class).post(1033, null);
    }
}
