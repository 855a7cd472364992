/*
 * When run, sends the stored request through Gdx.net and hands the reply to a
 * ModelResponseListener, which reads this object's Json back to deserialize the payload.
 */
package app.battle.skill2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.Json;

class HttpRequestRunnable implements Runnable {
  final ServerManager     owner;
  final Net.HttpRequest   request;
  final Json              json;
  HttpRequestRunnable(ServerManager owner, Net.HttpRequest request, Json json) {
    this.owner = owner;
    this.request = request;
    this.json = json;
  }
  @Override
  public void run() {
    Gdx.net.sendHttpRequest(request, new ModelResponseListener(this));
  }
}
