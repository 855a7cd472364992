/*
 * On each click, copies the dialog checkbox's checked state, as read at that moment, into the
 * saved user's noPrompt flag, replacing whatever value the flag held before.
 */
package app.ui.dialog;

import app.battle.SaveProfile;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.director.ServiceLocator;

class SoundToggleListener extends ClickListener {
    final PurchaseCoinDialog dialog;

    SoundToggleListener(PurchaseCoinDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        final SaveProfile settings = ServiceLocator.get().getInstance(SaveProfile.class);
        settings.user.noPrompt = dialog.checkbox.isChecked();
    }
}
