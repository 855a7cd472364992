/*
 * Click listener that writes the options panel's switch button state into SaveProfile.inputType: 2
 * when the button is checked and 1 otherwise.
 */
package app.ui.dialog;

import app.battle.SaveProfile;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ModeToggleListener2 extends ClickListener {
    final OptionsPanel panel;

    ModeToggleListener2(OptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        SaveProfile data = ServiceLocator.get().getInstance(SaveProfile.class);
        data.inputType = panel.switchModeButton.isChecked() ? 2 : 1;
    }
}
