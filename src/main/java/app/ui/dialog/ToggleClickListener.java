/*
 * Click handler that sets the profile's inputType from FeedbackPanel's input mode button: 2 when
 * the button is checked, 1 otherwise.
 */
package app.ui.dialog;

import app.battle.SaveProfile;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.director.ServiceLocator;

class ToggleClickListener extends ClickListener{
    final FeedbackPanel screen;

    ToggleClickListener(FeedbackPanel screen){
        this.screen=screen;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        SaveProfile player= ServiceLocator.get().getInstance(SaveProfile.class);
        // Each click overwrites inputType, so it follows the button's checked state as read at
        // that moment.
        player.inputType=screen.inputModeButton.isChecked()? 2:1;
    }
}
