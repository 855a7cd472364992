/*
 * When run, posts event 1033 with the panel's coin popup as payload; the popup is read at run
 * time, not at construction.
 */
package app.ui.hero;

import app.director.EventBus;
import app.director.ServiceLocator;

class NotifyPanelRunnable implements Runnable {

    final HeroPanel panel;

    NotifyPanelRunnable(HeroPanel owner) {
        this.panel = owner;
    }

    @Override
    public void run() {
        ServiceLocator.get().getInstance(EventBus.class).post(1033, panel.coinPopup);
    }
}
