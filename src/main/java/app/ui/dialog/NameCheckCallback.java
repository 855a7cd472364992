/*
 * Turns the server's reply to a hero name check into feedback for the player. A status of 0 hands
 * the returned userCode to a DelayedMessageTask. Statuses -1, -2 and -3 each show a toast on the
 * host's HUD. A transport failure shows a network-exception toast with the error message, and an
 * HTTP status error posts a timeout text on the EventBus.
 */
package app.ui.dialog;

import app.battle.ActorFactory2;
import app.battle.skill2.GameHelper;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.server.ResponseCallback;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonValue;

class NameCheckCallback implements ResponseCallback {
	final HeroNameDialog screen;
	final String heroName;

	NameCheckCallback(HeroNameDialog screen, String heroName) {
		this.screen = screen;
		this.heroName = heroName;
	}

	@Override
	public void onStatusError(Net.HttpResponse response) {
		ServiceLocator.get().getInstance(EventBus.class).post(1031, GameHelper.getTextSafe("text_http_timeout"));
	}

	@Override
	public void onSuccess(Net.HttpResponse response, JsonValue value) {
		GameHelper.onTimeResponse(response, value);
	}

	@Override
	public void onInterrupted(Net.HttpResponse response) {
	}

	@Override
	public void onComplete(Net.HttpResponse response, JsonValue value) {
		// A reply without a status field defaults to -1, so it is reported as a name that is too
		// long.
		int status = value.getInt("status", -1);
		if (status == 0) {
			String userCode = value.getString("userCode");
			// Gdx.app.postRunnable runs the task on the rendering thread at the start of a later
			// frame rather than inside this callback.
			Gdx.app.postRunnable(new DelayedMessageTask(this, userCode));
		} else {
			ActorFactory2 actorFactory;
			String key;
			if (status == -1) {
				actorFactory = this.screen.host.getGame().getHud();
				key = "tip_hero_name_too_long";
			} else if (status == -2) {
				actorFactory = this.screen.host.getGame().getHud();
				key = "tip_hero_name_duplicate";
			} else {
				// Any other nonzero status returns without showing a toast.
				if (status != -3) {
					return;
				}

				actorFactory = this.screen.host.getGame().getHud();
				key = "tip_game_data_invalidate";
			}

			actorFactory.showToast(GameHelper.getTextSafe(key));
		}
	}

	@Override
	public void cancelled() {
	}

	@Override
	public void failed(Throwable error) {
		this.screen.host.getGame().getHud().showToast(GameHelper.getText("tip_network_exception", error.getMessage()));
	}
}
