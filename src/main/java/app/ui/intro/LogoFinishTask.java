/*
 * Runs after the logo fade: steps asset loading once, calling init if update returns true, then
 * posts event 1002 on the event bus with no payload.
 */
package app.ui.intro;

import app.director.EventBus;
import app.director.ServiceLocator;

class LogoFinishTask implements Runnable{
    final LogoFadeTask owner;
        LogoFinishTask(LogoFadeTask outer) {
        this.owner = outer;
    }

    @Override
    public void run() {
        if (owner.screen.assets.update()) {
            owner.screen.assets.init();
        }
        ServiceLocator.get().getInstance(EventBus.class).post(1002, null);
    }
}
