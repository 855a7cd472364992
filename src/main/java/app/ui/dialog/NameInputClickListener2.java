/*
 * Opens the platform text input dialog for the RealNameDialog's name field. This happens only when
 * the saved input type is 1 or TV mode is on; for any other setup the click does nothing.
 */
package app.ui.dialog;

import app.battle.Config;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class NameInputClickListener2 extends ClickListener {

	NameInputClickListener2(RealNameDialog owner) {
		this.owner = owner;
	}
	final RealNameDialog owner;
	@Override
	public void clicked(InputEvent event, float x, float y) {
		SaveProfile gameData = ServiceLocator.get().getInstance(SaveProfile.class);
		if(gameData.inputType == 1 || Config.tvMode){
			String prompt = owner.nameField.getText();
			if(prompt == null || prompt.trim().length() == 0)
				prompt = owner.nameField.getMessageText();
			
			// The dialog is titled with the localized "text_input" string, prefilled with the
			// field's current text and given an empty hint. Its result arrives later,
			// asynchronously, through owner.nameInputListener.
			Gdx.input.getTextInput(owner.nameInputListener, GameHelper.getText("text_input"), owner.nameField.getText(), "");
		}
	}
	
}
