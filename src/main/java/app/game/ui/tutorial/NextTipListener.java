/*
 * Advances the dialogue on each click; DialogueGroup attaches one instance to its backdrop, text
 * and hint.
 */
package app.game.ui.tutorial;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class NextTipListener extends ClickListener {
	final DialogueGroup dialog;
	NextTipListener(DialogueGroup dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void clicked(InputEvent event, float x, float y) {
		dialog.advanceTip();
	}
}
