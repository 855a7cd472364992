/*
 * Starts a prestige request. While a battle is active it only shows a red HUD tip. Otherwise it
 * sends server action 11 with the reincarnation count and hero level, and a PrestigeSoundListener
 * built on this runnable handles the reply.
 */
package app.ui.dialog;

import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle.skill2.ServerManager;
import app.battle2.ActionRequest;
import app.battle2.BattleState;
import app.director.ServiceLocator;

class PrestigeRunnable implements Runnable {
	final PrestigeClickListener owner;
	final SaveProfile data;

	PrestigeRunnable(PrestigeClickListener onclicklistener, SaveProfile profile) {
		owner = onclicklistener;
		data = profile;
	}

	@Override
	public void run() {
		SaveProfile profile = data;
	
		BattleState battleState = ServiceLocator.get().getInstance(BattleState.class);
		// The battle check happens when run() executes, not when the runnable was created.
		if (battleState.active) {
			owner.parent.host.getGame().getHud().showRedText(GameHelper.getTextSafe("tip_cannot_prestige_in_battle"));
			
			return;
		}
		
		ServerManager server = ServiceLocator.get().getInstance(ServerManager.class);
		ActionRequest action = new ActionRequest(11);
		action.param1 = profile.user.getReincarnationCount();
		action.param2 = profile.user.getHeroLevel();
		
		server.connectServer(action, true, new PrestigeSoundListener(this));
	}
}
