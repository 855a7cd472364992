/*
 * Starts an endless challenge at the chosen level once a server connection is accepted. If
 * ChallengeConfigs already has that level's config, one ticket is spent, message 48 carrying the
 * level is queued on the GameLoop and the dialog hides; with no ticket a toast is shown. If the
 * config is missing, it is requested from the server, and ChallengeConfigResponse takes the same
 * steps when the reply arrives, with this object passed along so it can reach the panel, level and
 * profile.
 */
package app.game.ui.tutorial;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;

import java.io.StringWriter;

import app.battle.SaveProfile;
import app.battle.skill2.ChallengeConfigs;
import app.battle.skill2.ServerManager.ConnectCallback;
import app.battle.skill2.GameHelper;
import app.battle2.RecordEntry;
import app.event.MessageEvent;
import app.server.ServerClient;
import app.director.ServiceLocator;

import app.battle.GameLoop;
// Challenge request confirmation
class ChallengeStartCallback implements ConnectCallback {
	final EndlessDialog panel;
	final int level;
	final SaveProfile game;

	ChallengeStartCallback(EndlessDialog panel, int level, SaveProfile game) {
		this.panel = panel;
		this.level = level;
		this.game = game;
	}

	/**
	 * A rejected connection is ignored: no tip is shown, no request is sent and the dialog stays
	 * as it is.
	 */
	@Override
	public void onRejected(RecordEntry entry) {
	}

	@Override
	public void onAccepted(RecordEntry entry) {
		ChallengeConfigs service = ServiceLocator.get().getInstance(ChallengeConfigs.class);
		boolean allow = service.hasConfig(level);

		if (allow) {
			if (game.user.getTicketCount() > 0) {
				game.user.consumeTicket();

				MessageEvent event = MessageEvent.obtain(48);
				event.arg1 = level;
				ServiceLocator.get().getInstance(GameLoop.class).addHandler(event);
				panel.hide();
			} else {
				panel.game.getGame().getHud().showToast(GameHelper.getTextSafe("tip_disallow_endless_mode"));
			}
		} else {
			// Levels are grouped in blocks of 500 to pick the config layer. Levels 1 to 500 give
			// 0..499 / 500 = 0, and level 501 gives 500 / 500 = 1; levels of 0 or below are
			// clamped to 0, so they also give layer 0.
			int layer = Math.max(0, level - 1) / 500;
			Net.HttpRequest request = GameHelper.createPostRequest(GameHelper.buildVersionUrl("issuedConfig"));

			Json json = new Json(JsonWriter.OutputType.json);
			StringWriter writer = new StringWriter();
			json.setWriter(writer);
			json.writeObjectStart();
			json.writeValue("userName", GameHelper.getHeroName(), String.class);
			json.writeValue("type", 1, int.class);
			json.writeValue("layer", layer, int.class);
			json.writeObjectEnd();

			// The JSON body, for example {"userName":…,"type":1,"layer":1}, goes through
			// encodeMessage with the channel id before it becomes the request content.
			request.setContent(GameHelper.encodeMessage(writer.toString(), SaveProfile.getChannelId()));
			ServiceLocator.get().getInstance(ServerClient.class).post(request, new ChallengeConfigResponse(this, service), false);
		}
	}
}
