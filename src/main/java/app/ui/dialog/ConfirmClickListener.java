/*
 * Click handler for a retry dialog's confirm button that starts at most one retry attempt while
 * the button is enabled.
 */
package app.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ConfirmClickListener extends ClickListener {
    final RetryDialog owner;

    ConfirmClickListener(RetryDialog wrapper) {
        this.owner = wrapper;
    }

    public void clicked(InputEvent event, float x, float y) {
        // Zeroing the timer and disabling the button before tryRetry makes repeat clicks do
        // nothing until something enables the button again.
        if (!this.owner.retryButton.isDisabled()) {
            this.owner.disabledTimer = 0.0f;
            this.owner.retryButton.setDisabled(true);
            this.owner.tryRetry();
        }
    }
}
