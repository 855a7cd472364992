/*
 * Response callback that passes a successful reply to GameHelper.onTimeResponse and, on
 * completion, sets actived on the given SaveProfile. Cancellation, status errors, failures and
 * interruptions do nothing, so in those cases actived keeps its previous value.
 */
package app.battle.skill2;

import app.battle.SaveProfile;
import app.server.ResponseCallback;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonValue;

class FlagSetCallback implements ResponseCallback {
  final ServerManager     owner;
  final SaveProfile     player;
  FlagSetCallback(ServerManager owner, SaveProfile player) {
    this.owner = owner;
    this.player = player;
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
    player.actived = true;
  }
}
