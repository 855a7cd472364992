/*
 * Handles the callbacks of a server request made for TransferCodeDialog. The completed result goes
 * to the dialog's applyTransferResult. A status error posts event 1031 with the timeout text. A
 * failure shows the exception message in red on the HUD, and an interruption hides the HUD's score
 * panel.
 */
package app.ui.dialog;

import app.battle.ActorFactory2;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonValue;
import app.battle.skill2.GameHelper;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.server.ResponseCallback;

class ServerResponseListener implements ResponseCallback {
	final TransferCodeDialog owner;

	ServerResponseListener(TransferCodeDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public void onStatusError(Net.HttpResponse response) {
		ServiceLocator.get().getInstance(EventBus.class).post(1031, GameHelper.getTextSafe("text_http_timeout"));
	}

	@Override
	public void onSuccess(Net.HttpResponse response, JsonValue result) {
		// On success only GameHelper's time handling runs here; the transfer payload is applied in
		// onComplete.
		GameHelper.onTimeResponse(response, result);
		
		
	}

	@Override
	public void onInterrupted(Net.HttpResponse response) {
		owner.gameContext.getGame().getHud().hideScorePanel();
	}

	@Override
	public void cancelled() {
		
	}

	@Override
	public void failed(Throwable t) {
		ActorFactory2 tipDialog = owner.gameContext.getGame().getHud();
		tipDialog.showRedText(GameHelper.getText("tip_network_exception", t.getMessage()));
	}
	
	@Override
	public void onComplete(Net.HttpResponse response, JsonValue result) {
		owner.applyTransferResult(result);
	}
}
