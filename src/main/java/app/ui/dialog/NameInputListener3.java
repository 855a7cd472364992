/*
 * Opens the platform text input for a RealNameDialog's ID field, but only when the saved profile's
 * inputType is 1 or Config.debug is set.
 */
package app.ui.dialog;

import app.battle.Config;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class NameInputListener3 extends ClickListener {
	final RealNameDialog owner;

	NameInputListener3(RealNameDialog owner) {
		this.owner = owner;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		if (ServiceLocator.get().getInstance(SaveProfile.class).inputType == 1 || Config.debug) {
			String text = this.owner.idField.getText();
			if (text == null || text.trim().length() == 0) {
				text = this.owner.idField.getMessageText();
			}

			// The prompt starts from the field's current text and has an empty hint. Its result
			// goes to the owner's idInputListener.
			Gdx.input.getTextInput(this.owner.idInputListener, GameHelper.getTextSafe("text_input"), this.owner.idField.getText(), "");
		}
	}
}
