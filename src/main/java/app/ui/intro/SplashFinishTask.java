/*
 * Runs after the splash fade: steps asset loading once, calling init if update returns true, then
 * posts event 1002 on the event bus with no payload.
 */
package app.ui.intro;

import app.director.EventBus;
import app.director.ServiceLocator;

class SplashFinishTask implements Runnable{
    final SplashFadeTask owner;
        SplashFinishTask(SplashFadeTask outer) {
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
