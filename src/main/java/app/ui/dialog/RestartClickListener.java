/*
 * Click handler for SettingsDialog2. It calls refreshState only when the actor owning the listener
 * is the dialog's restart button; clicks from any other actor this listener is attached to are
 * ignored.
 */
package app.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class RestartClickListener extends ClickListener {

	final SettingsDialog2 owner;
	RestartClickListener(SettingsDialog2 owner) {
		this.owner = owner;
	}


	@Override
	public void clicked(InputEvent event, float x, float y) {

		Actor actor = event.getListenerActor();
		if (actor == owner.restartButton) {
			owner.refreshState();
		}
		
	}

}
