/*
 * Receives the server's reply to a transfer-code request made from the transfer-code dialog. HTTP
 * status errors post a timeout message on the event bus, failures show a network error, and
 * cancellation or failure hides the HUD score panel. The reply's "status" field selects the
 * outcome: only 0 and -2 clear the stored transfer code and switch the dialog back to its get-code
 * view.
 */
package app.ui.dialog;

import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.server.ResponseCallback;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonValue;

class TransferCodeCallback implements ResponseCallback {
    final TransferCodeDialog parent;
    final SaveProfile gameState;

    TransferCodeCallback(TransferCodeDialog parent, SaveProfile gameState) {
        this.parent = parent;
        this.gameState = gameState;
    }

    @Override
    public void onStatusError(Net.HttpResponse httpResponse) {
        ServiceLocator.get().getInstance(EventBus.class)
                .post(1031, GameHelper.getTextSafe("text_http_timeout"));
    }

    @Override
    public void onSuccess(Net.HttpResponse httpResponse, JsonValue json) {
        GameHelper.onTimeResponse(httpResponse, json);
    }

    @Override
    public void onComplete(Net.HttpResponse httpResponse, JsonValue data) {
        // Statuses 0 and -2 both clear the code; -1 and -3 show their own red tips, and any other
        // value is shown raw as "Unknown status=".
        int status = data.getInt("status");
        if (status == 0 || status == -2) {
            gameState.transferCode = null;
            ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
            parent.showGetCodeView();
        } else if (status == -1) {
            parent.gameContext.getGame().getHud().showRedText(GameHelper.getTextSafe("tip_transfer_code_miss"));
        } else if (status == -3) {
            parent.gameContext.getGame().getHud().showRedText(GameHelper.getTextSafe("tip_transfer_code_used"));
        } else {
            parent.gameContext.getGame().getHud().showRedText("Unknown status=" + status);
        }
    }

    @Override
    public void cancelled() {
        // Cancellation and failure both hide the score panel; failure also reports the exception
        // message first.
        parent.gameContext.getGame().getHud().hideScorePanel();
    }

    @Override
    public void failed(Throwable ex) {
        GameHelper.showNetworkError(ex.getMessage());
        parent.gameContext.getGame().getHud().hideScorePanel();
    }

    @Override
    public void onInterrupted(Net.HttpResponse httpResponse) {

    }

}
