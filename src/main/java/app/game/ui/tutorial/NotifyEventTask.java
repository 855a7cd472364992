/*
 * Task that only posts event 1033 with a null payload on the event bus when run.
 */
package app.game.ui.tutorial;

import app.director.EventBus;
import app.director.ServiceLocator;

class NotifyEventTask implements Runnable {
    final MainHud panel;

    NotifyEventTask(MainHud hud) {
        panel = hud;
    }

    @Override
    public void run() {
        ServiceLocator.get().getInstance(EventBus.class).post(1033, null);
    }
}
