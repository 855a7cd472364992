/*
 * Handles a click on the boss item control of a HeroVestigeDialog. When isAllOwned(6) holds for
 * the user, it sends ActionRequest 6 to the server, carrying the reincarnation count and hero
 * level. Otherwise it shows a red HUD message and sends nothing.
 */
package app.ui.dialog;

import app.battle.SaveProfile;
import app.battle.skill2.ServerManager;
import app.battle2.ActionRequest;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class BossItemClickListener2 extends ClickListener {

	final HeroVestigeDialog owner;
	BossItemClickListener2(HeroVestigeDialog owner) {
		this.owner = owner;
	}
	@Override
	public void clicked(InputEvent event, float x, float y) {
		SaveProfile gameData = ServiceLocator.get().getInstance(SaveProfile.class);
		
		if(gameData.user.isAllOwned(6)) {
			ServerManager server = ServiceLocator.get().getInstance(ServerManager.class);
			ActionRequest r = new ActionRequest(6);
			r.param1 = gameData.user.getReincarnationCount();
			r.param2 = gameData.user.getHeroLevel();
			// The callback is given this listener so that, on acceptance, it can reach owner and
			// call checkReadyToStart; a rejection does nothing.
			server.connectServer(r, true, new RefreshOnUpdateListener(this));
		}else{
			owner.host.getGame().getHud().showRedText("boss item is not full");
		}
	}
}
