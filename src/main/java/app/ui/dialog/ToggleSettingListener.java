/*
 * Handles clicks on the label and the checkbox of BigSwordDialog. Each handled click writes the
 * inverse of the checkbox state into swordsmanModel.showSword and then posts event 1072.
 */
package app.ui.dialog;

import app.battle.SaveProfile;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Keeps hideBigSword in step with the big sword checkbox. Clicking the label toggles the checkbox
 * first, so both paths store the same state and post event 1072.
 */
class ToggleSettingListener extends ClickListener {

	final BigSwordDialog owner;

	ToggleSettingListener(BigSwordDialog owner) {
		this.owner = owner;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		Actor actor = event.getListenerActor();
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);

		// A label click toggles the box first, so it then falls through to the same write as a
		// direct box click. Clicks on any other actor are ignored.
		if (actor == owner.hideLabel) {
			owner.hideCheckBox.toggle();
		} else if (actor != owner.hideCheckBox) {
			return;
		}
		// The box is checked when the sword is hidden: checked means showSword is false, unchecked
		// means true.
		profile.user.swordsmanModel.showSword = !owner.hideCheckBox.isChecked();
		ServiceLocator.get().getInstance(EventBus.class).post(1072, null);
	}
}
