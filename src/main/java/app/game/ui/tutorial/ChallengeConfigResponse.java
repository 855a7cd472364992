/*
 * Handles the server's reply to the challenge-config request that ChallengeStartCallback sends.
 * When the reply holds a "challengeConfigModels" node, that node is loaded into the shared
 * ChallengeConfigs. The handler then takes the same steps as the callback's cached path: it spends
 * one ticket, queues message 48 with the level on the GameLoop and hides the dialog, or it shows a
 * toast when no ticket is left.
 */
package app.game.ui.tutorial;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonValue;

import app.battle.skill2.ChallengeConfigs;
import app.event.MessageEvent;
import game.util.ServerResponseHandler;
import app.battle.skill2.GameHelper;

import app.director.ServiceLocator;
import app.battle.GameLoop;
class ChallengeConfigResponse extends ServerResponseHandler {
	final ChallengeConfigs service;
	final ChallengeStartCallback parent;

	ChallengeConfigResponse(ChallengeStartCallback parent, ChallengeConfigs service) {
		this.parent = parent;
		this.service = service;
	}

	@Override
	public void onComplete(Net.HttpResponse response, JsonValue json) {
		// A reply without this node does nothing: no config is loaded, no ticket is spent and the
		// dialog stays open.
		JsonValue node = json.get("challengeConfigModels");

		if (node != null) {
			service.loadConfigs(node);

			if (parent.game.user.getTicketCount() > 0) {
				parent.game.user.consumeTicket();

				MessageEvent event = MessageEvent.obtain(48);
				event.arg1 = parent.level;
				ServiceLocator.get().getInstance(GameLoop.class).addHandler(event);
				parent.panel.hide();
			} else {
				parent.panel.game.getGame().getHud().showToast(GameHelper.getTextSafe("tip_disallow_endless_mode"));
			}
		}
	}
}
