/*
 * Handles the reply to a transfer-code request. onComplete branches on the JSON status: 0 reports
 * progress with the profile's transfer code and disables confirm, -1 and -2 show code errors, and
 * -3 clears the saved profile and shows a dialog with ExitRunnable. Any other value is shown raw.
 * Network failures and HTTP status errors show separate messages, and onSuccess passes the
 * response to GameHelper.onTimeResponse.
 */
package app.ui.dialog;

import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.server.ResponseCallback;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonValue;

class TransferListener implements ResponseCallback {
    final TransferCodeDialog owner;
    final SaveProfile data;

    TransferListener(TransferCodeDialog owner, SaveProfile data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void failed(Throwable t) {
        GameHelper.showNetworkError(t.getMessage());
    }

    @Override
    public void onStatusError(Net.HttpResponse httpResponse) {
        EventBus bus = ServiceLocator.get().getInstance(EventBus.class);
        bus.post(1031, GameHelper.getTextSafe("text_http_timeout"));
    }

    @Override
    public void onSuccess(Net.HttpResponse httpResponse, JsonValue json) {
        GameHelper.onTimeResponse(httpResponse, json);
    }

    @Override
    public void onInterrupted(Net.HttpResponse httpResponse) {
    }

    @Override
    public void onComplete(Net.HttpResponse httpResponse, JsonValue json) {
        int status = json.getInt("status");
        String message;

        if (status == 0) {
            message = GameHelper.getText("tip_transfer_data_doing",
                    data.transferCode);
            owner.gameContext.getGame().getHud().showToast(message);
            // Only status 0 disables confirm and sets the dialog's cooldown to 2.
            owner.confirmButton.setDisabled(true);
            owner.cooldown = 2;
        } else if (status == -1) {
            message = GameHelper.getTextSafe("tip_transfer_code_miss");
            owner.gameContext.getGame().getHud().showToast(message);
        } else if (status == -2) {
            message = GameHelper.getTextSafe("tip_transfer_code_invalid");
            owner.gameContext.getGame().getHud().showToast(message);
        } else if (status == -3) {
            // The profile is cleared before the dialog appears, so it is already gone when the
            // message is shown.
            SaveProfile.clearProfile();
            owner.gameContext.showSystemInfoDialog(GameHelper.getTextSafe("tip_game_data_clear"), new ExitRunnable(this));
        } else {
            // Unknown codes still produce a toast, which includes the number.
            message = "Unknown status=" + status;
            owner.gameContext.getGame().getHud().showToast(message);
        }
    }

    @Override
    public void cancelled() {

    }
}
