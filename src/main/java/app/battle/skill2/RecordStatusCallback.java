/*
 * Response callback that passes a successful reply to GameHelper.onTimeResponse and, on
 * completion, posts events chosen by the reply's "recordStatus" value. All other callbacks do
 * nothing.
 */
package app.battle.skill2;

import app.server.FlagState;
import app.server.ResponseCallback;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonValue;
import app.director.EventBus;
import app.director.ServiceLocator;

class RecordStatusCallback implements ResponseCallback {
  final ServerManager     owner;
  RecordStatusCallback(ServerManager owner) {
    this.owner = owner;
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
    // A missing recordStatus reads as 0. It takes the final branch and posts only 2004, as any
    // value other than 1 or 2 does.
    int recordStatus = data.getInt("recordStatus", 0);
    if(recordStatus == 1) {
      String tip = GameHelper.getTextSafe("tip_game_data_invalidate");
      ServiceLocator.get().getInstance(EventBus.class).post(1031, tip);
    }else if(recordStatus == 2) {
      // Status 2 adds flag 4, then posts 9999, then 1031 with the "tip_game_data_expire" text,
      // then 1059, in that order.
      FlagState.addFlags(4);
      ServiceLocator.get().getInstance(EventBus.class).post(9999, null);
      String tip = GameHelper.getTextSafe("tip_game_data_expire");
      ServiceLocator.get().getInstance(EventBus.class).post(1031, tip);
      ServiceLocator.get().getInstance(EventBus.class).post(1059, null);
    }else{
      ServiceLocator.get().getInstance(EventBus.class).post(2004, null);
    }
  }
}
