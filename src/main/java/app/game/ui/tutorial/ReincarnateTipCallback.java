/*
 * Receives the server's answer to the reincarnation request and, on acceptance, asks the player to
 * confirm before reincarnation starts.
 */
package app.game.ui.tutorial;

import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle.skill2.ServerManager;
import app.battle2.RecordEntry;

class ReincarnateTipCallback implements ServerManager.ConnectCallback {
	final SaveProfile game;
	final ReincarnateButtonListener reincarnateButton;
	ReincarnateTipCallback(ReincarnateButtonListener obj, SaveProfile game) {
		reincarnateButton = obj;
		this.game = game;
	}
	
	@Override
	public void onAccepted(RecordEntry id) {
		// Only the tip text differs: with an egg pending, the tip_collect_egg text is shown. Both
		// runnables start reincarnation the same way.
		if(game.user.hasEggToCollect()) {
			reincarnateButton.dialog.screen.getHost().getMainScreen().showConfirmTip(
					GameHelper.getTextSafe("tip_collect_egg"), 
					new CollectEggRunnable(this));
		} else{
			reincarnateButton.dialog.screen.getHost().getMainScreen().showConfirmTip(
					GameHelper.getTextSafe("tip_confirm_reincarnation"), 
					new ConfirmReincarnationRunnable(this));
		}
	}

	@Override
	public void onRejected(RecordEntry entry) {
		
	}
}
