/*
 * Handles the server's reply to a request made for a HeroInfoPanel, based on the reply's integer
 * status. Status 0 stores the reply's transferTime through Prefs and then calls saveAndExit with
 * the panel's safeCode. Statuses -1, -2 and -3 each show one localized red message on the game
 * HUD, and any other status shows the raw number. A failed HTTP status instead posts event 1031
 * with a timeout text, and onSuccess only passes the reply to GameHelper.onTimeResponse.
 */
package app.ui.dialog;

import app.battle.ActorFactory2;
import app.battle.Prefs;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.server.ResponseCallback;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonValue;

class HttpPrestigeListener implements ResponseCallback {
    final HeroInfoPanel owner;
    final SaveProfile chapterState;

    HttpPrestigeListener(HeroInfoPanel owner, SaveProfile chapterState) {
        this.owner = owner;
        this.chapterState = chapterState;
    }

    @Override
    public void onStatusError(Net.HttpResponse httpResponse) {
        ServiceLocator.get().getInstance(EventBus.class).post(
                1031,
                GameHelper.getTextSafe("text_http_timeout")
        );
    }

    @Override
    public void onSuccess(Net.HttpResponse httpResponse, JsonValue jsonValue) {
        GameHelper.onTimeResponse(httpResponse, jsonValue);
    }

    @Override
    public void onInterrupted(Net.HttpResponse httpResponse) {

    }

    @Override
    public void onComplete(Net.HttpResponse httpResponse, JsonValue jsonValue) {
        // The reply must carry an integer "status" field: 0 means success, and each negative value
        // picks a message key below.
        int statusComplete = jsonValue.getInt("status");
        if (statusComplete == 0) {
            int value2 = jsonValue.getInt("transferTime");
            Prefs.setTutorialCounter(value2);
            chapterState.saveAndExit(owner.safeCode);
        } else {
            ActorFactory2 gameDialog;
            String textKey;
            if (statusComplete == -1) {
                gameDialog = owner.screen.getGame().getHud();
                textKey = "tip_safe_code_name_error";
            } else if (statusComplete == -2) {
                gameDialog = owner.screen.getGame().getHud();
                textKey = "tip_transfer_data_cheat";
            } else if (statusComplete == -3) {
                gameDialog = owner.screen.getGame().getHud();
                textKey = "tip_safe_code_login_close";
            } else {
                // Unmapped codes such as -4 skip the key lookup and show "Unknown status=-4"
                // untranslated, so the method returns here before the shared showRedText call.
                owner.screen.getGame().getHud().showRedText("Unknown status=" + statusComplete);
                return;
            }
            gameDialog.showRedText(
                    GameHelper.getTextSafe(textKey)
            );
        }
    }

    @Override
    public void cancelled() {

    }

    @Override
    public void failed(Throwable throwable) {

    }
}
