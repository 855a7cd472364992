/*
 * Click handler for a dialog's close button: it always plays the click sound, then hides the
 * dialog unless the dialog reports that dismissal is blocked.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class DismissClickListener extends ClickListener {
    final GameDialog dialog;

    DismissClickListener(GameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
        if (!dialog.isDismissBlocked()) {
            dialog.hide();
        }
    }
}
