/*
 * Timer task that, while the navigator's holdDone is false, sets it and sends one focus update, so
 * later runs do nothing.
 */
package app.game.ui.tutorial;

import com.badlogic.gdx.utils.Timer;

class OneShotTask extends Timer.Task {
    final FocusNavigator list;

    OneShotTask(FocusNavigator list) {
        this.list = list;
    }

    @Override
    public void run() {
        FocusNavigator filledList = this.list;
        if (!filledList.holdDone) {
            filledList.holdDone = true;
            filledList.sendFocusUpdate();
        }
    }
}
