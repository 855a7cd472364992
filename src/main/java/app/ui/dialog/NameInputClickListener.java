/*
 * Opens the platform text-input dialog for the feedback panel's content field when clicked. The
 * dialog is pre-filled with the field's current text, and the entered text goes to the panel's
 * code input listener.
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

class NameInputClickListener extends ClickListener {
	final FeedbackPanel owner;

	NameInputClickListener(FeedbackPanel feedbackpanel) {
		owner = feedbackpanel;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
		// Only profiles with input type 1 get the dialog, unless debug mode is on.
		if (profile.inputType != 1 && !Config.debug) {
			return;
		}
		
		String message = owner.contentArea.getText();
		if (message == null || message.trim().length() == 0) {
			owner.contentArea.getMessageText();
		}
	
		// Keyboard focus moves from the content field to the send button before the dialog opens.
		owner.contentArea.getStage().setKeyboardFocus(owner.sendButton);
		Input i = Gdx.input;
		i.getTextInput(owner.codeInputListener, GameHelper.getTextSafe("text_input"), owner.contentArea.getText(), "");
	}
	
}
