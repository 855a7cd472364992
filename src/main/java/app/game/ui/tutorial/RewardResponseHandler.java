/*
 * Turns a server reply into a gem. It reads the gem level and a bonus-attribute chance from the
 * JSON and creates the gem in the user's gem model. On success, it adds the gem to the main
 * screen, shows a tip with the gem's name and posts two events.
 */
package app.game.ui.tutorial;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.JsonValue;

import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.config.table.GemTable;
import app.battle2.GemBag.Gem;
import app.director.EventBus;
import app.director.ServiceLocator;
import game.util.ServerResponseHandler;

class RewardResponseHandler extends ServerResponseHandler {
	final PanelButtonListener listener;
	final SaveProfile profile;

	RewardResponseHandler(PanelButtonListener listener, SaveProfile profile) {
		this.listener = listener;
		this.profile = profile;
	}

	@Override
	public void onComplete(Net.HttpResponse httpResponse, JsonValue json) {
		int gemId = json.getInt("gemLevel");
		int specialAttrId = json.getInt("extraAttrChance");
		// extraAttrChance is read as a percentage: 25 gives a 0.25 chance of using the current gem
		// attribute's id, and otherwise the id is 0.
		specialAttrId = MathUtils.randomBoolean(specialAttrId / 100f) ? profile.gemAttribute.getCurrent().id : 0;
		Gem gem = profile.user.gemModel.createGem(gemId, specialAttrId);
		// createGem may return null; in that case nothing is shown or posted.
		if (gem != null) {
			GemTable.Gem gemInfo = profile.gemName.getById(gemId);
			listener.panel.game.getGame().getMainScreen().addGem(gem);
			GameHelper.showTip(GameHelper.getText("tip_get_something", GameHelper.getTextSafe(gemInfo.name)));
			ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
			ServiceLocator.get().getInstance(EventBus.class).post(2003, null);
		}
	}
}
