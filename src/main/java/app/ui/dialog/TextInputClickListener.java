/*
 * Opens the platform's text-input prompt for the options panel's code field, pre-filled with the
 * field's current text; the panel's codeListener receives the result.
 */
package app.ui.dialog;

import app.battle.Config;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class TextInputClickListener extends ClickListener {
    final OptionsPanel owner;

    TextInputClickListener(OptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        SaveProfile myDargon = ServiceLocator.get().getInstance(SaveProfile.class);
        // The prompt opens only when the profile's inputType is 1 or Config.textInputEnabled is
        // set; otherwise the click does nothing.
        if (myDargon.inputType == 1 || Config.textInputEnabled) {
            String stext = owner.codeField.getText();
            if (stext == null || stext.trim().length() == 0) {
                owner.codeField.getMessageText();
            }
            Gdx.input.getTextInput(owner.codeListener, GameHelper.getTextSafe("text_input"), owner.codeField.getText(), "");
        }
    }
}
