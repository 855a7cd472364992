/*
 * Handles the reincarnation panel's back and reincarnate buttons. Back hides the panel;
 * reincarnate sends a server request, and ReincarnateTipCallback handles its acceptance.
 */
package app.game.ui.tutorial;

import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle.skill2.ServerManager;
import app.battle2.ActionRequest;
import app.battle2.BattleState;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ReincarnateButtonListener extends ClickListener {
	final ReincarnationPanel dialog;
	ReincarnateButtonListener(ReincarnationPanel dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void clicked(InputEvent event, float x, float y) {
		Actor actor = event.getListenerActor();
		ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
		if(actor == dialog.backButton) {
			dialog.hide();
		} else if(actor == dialog.reincarnateButton) {
			BattleState bs = ServiceLocator.get().getInstance(BattleState.class);
			// Reincarnation is refused while a battle is active: the player sees a red text tip
			// and no request is sent.
			if(bs.active) {
				dialog.screen.showRedText(GameHelper.getTextSafe("tip_cannot_reincarnation_in_battle"));
				return;
			}
			SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
			ServerManager server = ServiceLocator.get().getInstance(ServerManager.class);
			// Action 3 carries the current reincarnation count and hero level as its two
			// parameters.
			ActionRequest request = new ActionRequest(3);
        	request.param1 = profile.user.getReincarnationCount();
        	request.param2 = profile.user.getHeroLevel();        	
			// Nothing changes locally here; the confirmation tip appears only once onAccepted
			// runs.
			server.connectServer(request, true, new ReincarnateTipCallback(this, profile));
		}
	}
}
