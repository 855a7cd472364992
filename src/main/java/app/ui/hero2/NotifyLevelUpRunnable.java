/*
 * Posts event 1033 with the panel's floating level-up button after showLevelUp's fade sequence has
 * hidden that button.
 */
package app.ui.hero2;

import app.director.EventBus;
import app.director.ServiceLocator;

class NotifyLevelUpRunnable implements Runnable {
    final SwordmanPanel panel;

    NotifyLevelUpRunnable(SwordmanPanel swordmanPanel) {
        this.panel = swordmanPanel;
    }

    @Override
    public void run() {
	    ServiceLocator.get().getInstance(EventBus.class).post(1033, this.panel.levelUpEffect);
    }
}
