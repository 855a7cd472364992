/*
 * Click listener for a LoadingDialog that calls retry(true) only when the actor it is attached to
 * is that dialog's retry button.
 */
package app.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class LabelClickListener extends ClickListener {
    final LoadingDialog owner;

    LabelClickListener(LoadingDialog owner) {
        this.owner = owner;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        if (event.getListenerActor() == owner.retryButton) {
            owner.retry(true);
        }
    }
}
