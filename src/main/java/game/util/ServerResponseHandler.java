/*
 * Turns an HTTP call's outcome into EventBus posts. Status errors and failures post event 1031
 * with a localized message, and success posts event 10067 with no payload. The remaining callbacks
 * only log or do nothing.
 */
package game.util;

import app.battle.skill2.GameHelper;
import app.server.ResponseCallback;
import app.director.EventBus;
import app.director.ServiceLocator;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonValue;

public class ServerResponseHandler implements ResponseCallback{

    @Override
    public void onStatusError(Net.HttpResponse response) {
        // The timeout message comes from getTextSafe with the text_http_timeout key.
        ServiceLocator.get().getInstance(EventBus.class).post(1031, GameHelper.getTextSafe("text_http_timeout"));
    }

    @Override
    public void onComplete(Net.HttpResponse response, JsonValue content) {

    }

    @Override
    public void onSuccess(Net.HttpResponse response, JsonValue content) {
        System.err.println("keyChanged..");
        ServiceLocator.get().getInstance(EventBus.class).post(10067,null);
    }

    @Override
    public void onInterrupted(Net.HttpResponse response) {
        System.out.println("intercept..");
    }

    @Override
    public void cancelled() {

    }

    @Override
    public void failed(Throwable t) {
        // The exception's message goes to getText along with the tip_network_exception key.
        ServiceLocator.get().getInstance(EventBus.class).post(1031,GameHelper.getText("tip_network_exception",new Object[]{t.getMessage()}));
    }
}
