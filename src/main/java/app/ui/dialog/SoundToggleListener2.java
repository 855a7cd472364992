/*
 * Keeps the user's hideCourageWand flag in step with a WandPanel's toggle button. A click on the
 * button stores the button's checked state. A click on the label first toggles the button itself,
 * so the label works as part of the control. Both paths post event 1072, and every click, from any
 * actor, ends with owner.refresh().
 */
package app.ui.dialog;

import app.battle.SaveProfile;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class SoundToggleListener2 extends ClickListener {

	final WandPanel owner;
	SoundToggleListener2(WandPanel owner) {
		this.owner = owner;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		Actor actor = event.getListenerActor();
		SaveProfile gameData = ServiceLocator.get().getInstance(SaveProfile.class);
		
		if (actor == owner.toggleButton) {
			gameData.user.hideCourageWand = owner.toggleButton.isChecked();
			ServiceLocator.get().getInstance(EventBus.class).post(1072, null);
		} else if (actor == owner.toggleLabel) {
			// The label has no checked state of its own, so it flips the button before the flag is
			// read from it.
			owner.toggleButton.toggle();
			gameData.user.hideCourageWand = owner.toggleButton.isChecked();
			ServiceLocator.get().getInstance(EventBus.class).post(1072, null);
		}

		// refresh runs even when the click came from neither the button nor the label, in which
		// case the flag is left as it was.
		owner.refresh();
	}

}
