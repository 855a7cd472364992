/*
 * Response handler, created by an OptionsPanel, that keeps an account name and id and passes them
 * to HeroInfoPanel along with the returned save data. onComplete reads the status: 0 parses the
 * userData JSON and, if remainderCount is positive, opens a HeroInfoPanel on the current scene;
 * -1, -2 and -3 map to HUD error texts. An HTTP status error posts event 1031 with a timeout text,
 * and onSuccess passes the response to GameHelper.onTimeResponse.
 */
package app.ui.dialog;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import app.battle.skill2.GameHelper;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.server.ResponseCallback;

class TransferDataCallback implements ResponseCallback {
    final OptionsPanel owner;
    final String accountName;
    final String accountId;

    TransferDataCallback(OptionsPanel owner, String accountName, String accountId) {
        this.owner = owner;
        this.accountName = accountName;
        this.accountId = accountId;
    }

    @Override
    public void onStatusError(Net.HttpResponse resp) {
        ServiceLocator.get().getInstance(EventBus.class).post(1031, GameHelper.getTextSafe("text_http_timeout"));
    }

    @Override
    public void onSuccess(Net.HttpResponse resp, JsonValue obj) {
        GameHelper.onTimeResponse(resp, obj);
    }

    @Override
    public void onComplete(Net.HttpResponse resp, JsonValue obj) {
        // JsonValue.getInt throws if the response has no "status" field.
        int status = obj.getInt("status");
        if (status == 0) {
            int remainderCount = obj.getInt("remainderCount");
            String userString = obj.getString("userData");
            JsonReader reader = new JsonReader();
            try {
                // The raw string is kept as well, because populate receives both the parsed tree
                // and the original text.
                JsonValue userData = reader.parse(userString);
                if (userData != null) {
                    // A remainderCount of zero or less shows the closed-login text instead of
                    // opening the panel.
                    if (remainderCount > 0) {
                        HeroInfoPanel panel = new HeroInfoPanel(owner.screen);
                        panel.populate(accountName, accountId, userData, userString, remainderCount);
                        panel.show(owner.screen.getGame().getStageManager().getCurrentScene());
                    } else {
                        owner.screen.getGame().getHud().showRedText(GameHelper.getTextSafe("tip_safe_code_login_close"));
                    }
                } else {
                    GameHelper.showTip(GameHelper.getTextSafe("tip_parse_game_data_error"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                GameHelper.showTip(GameHelper.getTextSafe("tip_parse_game_data_error"));
            }
        } else if (status == -1) {
            owner.screen.getGame().getHud().showRedText(GameHelper.getTextSafe("tip_safe_code_name_error"));
        } else if (status == -2) {
            owner.screen.getGame().getHud().showRedText(GameHelper.getTextSafe("tip_transfer_data_cheat"));
        } else if (status == -3) {
            owner.screen.getGame().getHud().showRedText(GameHelper.getTextSafe("tip_safe_code_login_close"));
        } else {
            // Statuses not listed above are shown with their raw number.
            owner.screen.getGame().getHud().showRedText("Unknown status=" + status);
        } 
    }

    /**
     * Interruption, cancellation and failure show no message to the player.
     */
    @Override
    public void onInterrupted(Net.HttpResponse resp) {
    }

    @Override
    public void cancelled() {
    }

    @Override
    public void failed(Throwable err) {
    }
}
