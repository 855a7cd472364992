/*
 * Runnable that posts event 1033 to the EventBus with the owning panel's evolveButton as payload.
 */
package app.ui.hero;

import app.director.EventBus;
import app.director.ServiceLocator;

class SendEventTask implements Runnable {
    final PetInfoPanel owner;

    SendEventTask(PetInfoPanel petInfoPanel) {
        this.owner = petInfoPanel;
    }

    @Override
    public void run() {
        ServiceLocator.get().getInstance(EventBus.class).post(1033, this.owner.evolveButton);
    }
}
