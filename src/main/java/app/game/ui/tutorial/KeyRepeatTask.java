/*
 * Each run marks the hold as done on the FocusNavigator and queues a pooled attack message on the
 * game loop's handler registry. It then schedules itself again after repeatDelay, so the attack
 * repeats for as long as the task is not cancelled.
 */
package app.game.ui.tutorial;

import app.battle.GameLoop;
import app.director.ServiceLocator;
import app.event.MessageEvent;
import com.badlogic.gdx.utils.Timer;

/**
 * Key repeat for the confirm key held in battle: once the repeat delay has passed with the key
 * still down, the attack input (message 13, arg1 1) is sent again and the task schedules itself
 * for the next repeat. Releasing the key cancels it.
 */
class KeyRepeatTask extends Timer.Task {
    final FocusNavigator owner;

    KeyRepeatTask(FocusNavigator owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.holdDone = true;
        MessageEvent evt = MessageEvent.obtain(13);
        evt.arg1 = 1;
        ServiceLocator.get().getInstance(GameLoop.class).handlerRegistry.enqueue(evt);
        // The delay is read from the owner on each run, so a change to repeatDelay applies from
        // the next repeat.
        Timer.schedule(this, owner.repeatDelay);
    }
}
