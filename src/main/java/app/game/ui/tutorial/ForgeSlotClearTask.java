/*
 * Confirm action for the empty forge slot tip: it clears the user's forge slot list, then starts
 * through the same onStartClicked path as a normal start click.
 */
package app.game.ui.tutorial;

import app.battle.SaveProfile;

class ForgeSlotClearTask implements Runnable {
	final ForgeClickListener listener;
	final SaveProfile game;

	ForgeSlotClearTask(ForgeClickListener listener, SaveProfile game) {
		this.listener = listener;
		this.game = game;
	}

	@Override
	public void run() {
		game.user.forgeSlots.clear();
		listener.panel.onStartClicked();
	}
}
