/*
 * Handles the three buttons of TransferCodeDialog and tells them apart by the event's listener
 * actor; every click first plays the click sound. The get-code button shows a saved transfer code
 * right away, or asks for confirmation with a DisableRetryRunnable to run. Confirm starts a
 * transfer-code query, and cancel asks for confirmation with a RefreshRunnable3.
 */
package app.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.util.StringUtils;

class TransferClickListener extends ClickListener {
	final TransferCodeDialog owner;

	TransferClickListener(TransferCodeDialog dialog) {
		owner = dialog;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		Actor listenerActor = event.getListenerActor();

		MusicManager musicManager = ServiceLocator.get().getInstance(MusicManager.class);
		musicManager.playClickSound();
		
		if (listenerActor == owner.getCodeButton) {
			// Clicks on a disabled button still reach this listener, so it checks isDisabled
			// itself, after the sound has already played.
			if (owner.getCodeButton.isDisabled()) return;
			SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
			// A non-blank saved code is shown again without going through the confirmation.
			if (!StringUtils.isBlank(profile.transferCode)) {
				owner.showTransferCode(profile.transferCode);
				return;
			}
			
			owner.gameContext.showConfirmTip(GameHelper.getTextSafe("tip_confirm_transfer_data"), new DisableRetryRunnable(this));
		}
		else if(listenerActor == owner.confirmButton) {
			if (owner.confirmButton.isDisabled()) return;
			owner.queryTransferCode();
		}
		else if(listenerActor == owner.cancelButton) {
			owner.gameContext.showConfirmTip(GameHelper.getTextSafe("tip_confirm_cancel_transfer"), new RefreshRunnable3(this));
		}	
	}

}
