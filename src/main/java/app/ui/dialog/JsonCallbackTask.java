/*
 * Runnable that, when run, passes its stored JSON value to onMessage on the owner of the feedback
 * listener it holds.
 */
package app.ui.dialog;

import com.badlogic.gdx.utils.JsonValue;

class JsonCallbackTask implements Runnable {
    final FeedbackHttpListener owner;
    final JsonValue value;

    JsonCallbackTask(FeedbackHttpListener owner, JsonValue value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        owner.owner.onMessage(value);
    }
}
