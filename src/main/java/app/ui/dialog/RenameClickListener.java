/*
 * Opens the platform text-input prompt, filled in with the name field's current text, and hands
 * the result to the panel's nameListener. It acts only when the saved inputType is 1 or
 * Config.debug is on.
 */
package app.ui.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.battle.Config;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;

class RenameClickListener extends ClickListener {
	final OptionsPanel owner;
	RenameClickListener(OptionsPanel loginPanel) {
		owner = loginPanel;
	}
	
	@Override
	public void clicked(InputEvent event, float x, float y) {
		if (ServiceLocator.get().getInstance(SaveProfile.class).inputType == 1 || Config.debug){
			String name = owner.nameField.getText();
			if ((name != null && name.trim().length() != 0) || owner.nameField.getMessageText() != null) {

			}
			// The prompt's title is the text_input string, its starting text is the current name
			// and its hint is empty.
			Gdx.input.getTextInput(owner.nameListener, GameHelper.getTextSafe("text_input"), owner.nameField.getText(),"");
		}
	}
	
}
