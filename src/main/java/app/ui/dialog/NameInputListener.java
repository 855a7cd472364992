/*
 * Opens the platform's text-input prompt when the code field of ModifySecurityCodeDialog is
 * clicked, but only if the profile's input type is 1 or debug mode is on; otherwise the click does
 * nothing. The prompt takes its title from text_input, starts with the field's current text, and
 * sends its answer to TextInputHandler.
 */
package app.ui.dialog;

import app.battle.Config;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import static app.director.ServiceLocator.get;

class NameInputListener extends ClickListener {
	final ModifySecurityCodeDialog outer;

	NameInputListener(ModifySecurityCodeDialog outer) {
		this.outer = outer;
	}
	@Override
	public void clicked(InputEvent event, float x, float y) {
		SaveProfile profile = get().getInstance(SaveProfile.class);
		if (profile.inputType == 1 || Config.debug) {
			String userName = outer.codeInput.getText();
			if (userName == null || userName.trim().length() == 0) {
				userName = outer.codeInput.getMessageText();
			}
			// Focus moves to the confirm button first, so the field does not hold keyboard focus
			// while the prompt is open.
			outer.codeInput.getStage().setKeyboardFocus(outer.confirmButton3);

			Gdx.input.getTextInput(new TextInputHandler(this), GameHelper.getTextSafe("text_input"), outer.codeInput.getText(), "");
		}
	}
}
