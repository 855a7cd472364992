/*
 * Turns the feedback upload's HTTP outcome into UI work. onComplete reads code, message and type
 * from the JSON reply and posts one of three tasks with Gdx.app.postRunnable, so the HUD is
 * touched on the render thread.
 */
package app.ui.dialog;

import app.battle.skill2.GameHelper;
import app.server.ResponseCallback;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.JsonValue;

class FeedbackHttpListener implements ResponseCallback {

    final FeedbackPanel owner;

    FeedbackHttpListener(FeedbackPanel feedbackPanel) {
        this.owner = feedbackPanel;
    }

    @Override
    public void onStatusError(Net.HttpResponse httpResponse) {
        // A bad HTTP status is reported as EventBus event 1031 carrying the timeout text.
        ServiceLocator.get().getInstance(EventBus.class).post(1031, GameHelper.getTextSafe("text_http_timeout"));
    }

    @Override
    public void onSuccess(Net.HttpResponse httpResponse, JsonValue jsonValue) {
        owner.game.getGame().getHud().showText(GameHelper.getText("tip_feedback_fail", new Object[0]), Color.RED);
        ServiceLocator.get().getInstance(EventBus.class).post(10067, null);
    }

    @Override
    public void onInterrupted(Net.HttpResponse httpResponse) {
    }

    @Override
    public void onComplete(Net.HttpResponse httpResponse, JsonValue jsonValue) {
        // getInt and getString without defaults throw when code or message is missing, so a reply
        // lacking either never reaches the branches below. type defaults to 0.
        int int1 = jsonValue.getInt("code");
        String string = jsonValue.getString("message");
        // Code 0 with a nonzero type hands the whole reply to JsonCallbackTask, and code 0 with
        // type 0 posts FeedbackSentTask. Any other code posts FeedbackFailTask with the message.
        if (int1 == 0) {
            if (jsonValue.getInt("type", 0) != 0) {
                Gdx.app.postRunnable(new JsonCallbackTask(this, jsonValue));
                return;
            } else {
                Gdx.app.postRunnable(new FeedbackSentTask(this));
                return;
            }
        }
        Gdx.app.postRunnable(new FeedbackFailTask(this, string));
    }

    public void cancelled() {
    }

    public void failed(Throwable th) {
    }
}
