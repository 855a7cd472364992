/*
 * Sends a GET to Config.timeUrl with an 8-second timeout through libGDX networking, and passes the
 * response to an HttpResponseHandler given this task.
 */
package app.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

class FetchTimeTask implements Runnable {

    final TimeSync timeSync;

    FetchTimeTask(TimeSync timeSync) {
        this.timeSync = timeSync;
    }

    @Override
    public void run() {
        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.GET);
        request.setUrl(app.battle.Config.timeUrl);
        request.setTimeOut(8000);
        Gdx.net.sendHttpRequest(request, new HttpResponseHandler(this));
    }
}
