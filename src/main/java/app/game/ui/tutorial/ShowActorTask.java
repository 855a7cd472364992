/*
 * Runnable that acts only in flag state 2: it asks the HUD to show a message in the bounds of the
 * main dialog's dragon item, if that item exists.
 */
package app.game.ui.tutorial;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.battle.Config;
import app.battle.DialogManager;
import app.battle.Flags;
import app.battle.GameState;
import app.ui.dialog.MainDialog;
import app.util.UiUtils;

class ShowActorTask implements Runnable {
	final PanelButtonListener listener;
	final MainDialog mainDialog;
	final DialogManager dialogManager;

	ShowActorTask(PanelButtonListener listener, MainDialog mainDialog, DialogManager dialogManager) {
		this.listener = listener;
		this.mainDialog = mainDialog;
		this.dialogManager = dialogManager;
	}

	@Override
	public void run() {
		if (Flags.isState(2)) {
			if (mainDialog.dragonItem != null) {
				dialogManager.getGame().getHud().showMessageInRect(UiUtils.getBounds((Actor) mainDialog.dragonItem), true);
			}
			if (Config.debug) {
				// Runs even when the item is null, which sets the stored root actor to null.
				GameState.rootActor = mainDialog.dragonItem;
			}
		}
	}
}
