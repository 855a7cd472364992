/*
 * Click handler for daily reward cells. A cell already claimed is ignored. Otherwise it sends
 * action request 16 with the reincarnation count and hero level, and DayChangeListener decides
 * from the reply whether to grant that day's reward.
 */
package app.ui.dialog;

import app.battle.SaveProfile;
import app.battle.skill2.ServerManager;
import app.battle2.ActionRequest;
import app.director.ServiceLocator;
import app.ui.dialog.DailyRewardDialog.DayRewardCell;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ProductClickListener extends ClickListener {
	ProductClickListener(DailyRewardDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void clicked(InputEvent event, float x, float y) {
		SaveProfile profile;
		ServerManager sm;
		ActionRequest req;
		DayRewardCell cell;
		
		// The listener actor is cast directly, so this listener must be attached only to
		// DayRewardCell actors or the cast throws.
		cell = (DayRewardCell) event.getListenerActor();
		if (cell.claimed) {
			return;
		}
		
		profile = ServiceLocator.get().getInstance(SaveProfile.class);
		sm = ServiceLocator.get().getInstance(ServerManager.class);
		req = new ActionRequest(16);
		req.param1 = profile.user.getReincarnationCount();
		req.param2 = profile.user.getHeroLevel();
		sm.connectServer(req, true, new DayChangeListener(this, profile, cell));
	}
	
	final DailyRewardDialog dialog;
}
