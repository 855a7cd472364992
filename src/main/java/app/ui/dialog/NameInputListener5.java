/*
 * Click handler for RealNameDialog's name field. When the profile's input type is 1 or debug is
 * on, it moves keyboard focus to the confirm button and opens the platform text input prompt,
 * whose result goes to NameInputListener4.
 */
package app.ui.dialog;

import app.battle.Config;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class NameInputListener5 extends ClickListener {
	NameInputListener5(RealNameDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void clicked(InputEvent event, float x, float y) {
		SaveProfile player;
		
		player = ServiceLocator.get().getInstance(SaveProfile.class);
		
		if (player.inputType == 1 || Config.debug) {
		
			String oldText;
		
			oldText = owner.nameField.getText();
			
			if (oldText == null || oldText.trim().length() == 0) {
				oldText = owner.nameField.getMessageText();
			}
			
			owner.nameField.getStage().setKeyboardFocus(owner.confirmButton4);
			
			// The prompt is prefilled with the field's current text and has an empty hint.
			Gdx.input.getTextInput(new NameInputListener4(this), GameHelper.getTextSafe("text_input"), owner.nameField.getText(), "");
		}
	}
	
	final RealNameDialog owner;
}
