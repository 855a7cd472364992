/*
 * Click handler shared by the endless dialog's start, minus and plus buttons, which it tells apart
 * by the listener actor; every click plays the click sound first. Start opens the store dialog
 * when the user has no forge slot, asks for confirmation through ForgeSlotClearTask when the slot
 * list is empty, and otherwise starts directly. Minus and plus move the slider by one.
 */
package app.game.ui.tutorial;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.config.table.StoreTable.StoreItem;
import app.director.ServiceLocator;

class ForgeClickListener extends ClickListener {
	final EndlessDialog panel;

	ForgeClickListener(EndlessDialog panel) {
		this.panel = panel;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		Actor actor = event.getListenerActor();

		ServiceLocator.get().getInstance(MusicManager.class).playClickSound();

		if (actor == panel.startButton) {
			SaveProfile user = ServiceLocator.get().getInstance(SaveProfile.class);

			if (!user.user.hasForgeSlot()) {
				panel.game.showStoreItemDialog();
			} else if (user.user.forgeSlots.isEmpty()) {
				panel.game.showConfirmTip(GameHelper.getTextSafe("tip_forge_slot_empty"), new ForgeSlotClearTask(this, user));
			} else {
				panel.onStartClicked();
			}
		} else if (actor == panel.reduceButton) {
			// Slider.setValue clamps to the slider's range and fires a change event when the value
			// moves, so SliderChangeListener refreshes the count label.
			panel.slider.setValue(panel.slider.getValue() - 1.0f);
		} else if (actor == panel.increaseButton) {
			panel.slider.setValue(panel.slider.getValue() + 1.0f);
		}
	}
}
