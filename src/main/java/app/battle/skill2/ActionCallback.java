/*
 * Response callback that passes a successful reply to GameHelper.onTimeResponse and, on
 * completion, calls clearLog on the CrashReporter it was built with. Cancellation, status errors,
 * failures and interruptions do nothing, so the log is cleared only through onComplete.
 */
package app.battle.skill2;

import app.battle.CrashReporter;
import app.server.ResponseCallback;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonValue;

class ActionCallback implements ResponseCallback {
  final ServerManager     owner;
  final CrashReporter             callback;
  ActionCallback(ServerManager owner, CrashReporter callback) {
    this.owner = owner;
    this.callback = callback;
  }
  @Override
  public void cancelled() {}
  @Override
  public void onStatusError(Net.HttpResponse response) {}
  @Override
  public void failed(Throwable t) {}
  @Override
  public void onSuccess(Net.HttpResponse response, JsonValue data) {
    GameHelper.onTimeResponse(response, data);
  }
  @Override
  public void onInterrupted(Net.HttpResponse response) {}
  @Override
  public void onComplete(Net.HttpResponse response, JsonValue data) {
    callback.clearLog();
  }
}
