/*
 * Opens the platform text-input dialog for the feedback panel's contact field when clicked, and
 * sends the entered text to the panel's contact input listener.
 */
package app.ui.dialog;

import app.battle.Config;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class SecondaryInputClickListener extends ClickListener {
	final FeedbackPanel owner;

	SecondaryInputClickListener(FeedbackPanel feedbackpanel) {
		owner = feedbackpanel;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
		// Input type 1, or debug mode, is required; other profiles get no dialog.
		if (profile.inputType != 1 && !Config.debug) {
			return;
		}
		
		String message = owner.contactField.getText();
		if (message == null || message.trim().length() == 0) {
			owner.contactField.getMessageText();
		}
	
		Input i = Gdx.input;
		// The dialog starts empty, whereas NameInputClickListener pre-fills the field's current
		// text.
		i.getTextInput(owner.contactInputListener, GameHelper.getTextSafe("text_input"), "", "");
	}
	
}
