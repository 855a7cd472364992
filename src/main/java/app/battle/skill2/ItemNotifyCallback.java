/*
 * Completion handler for a reply that can open up to two dialogs on the main screen. A reward
 * dialog opens when "type" is non-zero and the player's gameTime exceeds 120. A store detail
 * dialog opens when "identify" names an item found in the player's store. The two checks are
 * independent, so one reply can open both.
 */
package app.battle.skill2;

import app.battle.GameLoop;
import app.battle.SaveProfile;
import app.config.table.StoreTable.StoreItem;
import app.util.StringUtils;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonValue;
import app.director.ServiceLocator;
import game.util.ServerResponseHandler;

class ItemNotifyCallback extends ServerResponseHandler {
  final ServerManager     owner;
  ItemNotifyCallback(ServerManager owner) {
    this.owner = owner;
  }
  @Override
  public void onComplete(Net.HttpResponse response, JsonValue data) {
    int type = data.getInt("type", 0);
    if(type != 0) {
      SaveProfile player = ServiceLocator.get().getInstance(SaveProfile.class);
      // With a gameTime of 120 or less the reward dialog is skipped, even for a non-zero type.
      if(player.user.gameTime > 120) {
        int quantity = data.getInt("quantity");
        String content = data.getString("content");
        String url = data.getString("url", "");
        ServiceLocator.get().getInstance(GameLoop.class).screen.getMainScreen().showRewardDialog(type, quantity, content, url);
      }
    }
    String identify = data.getString("identify", "");
    // A missing identify reads as an empty string, which counts as blank and skips the store
    // lookup.
    if(!StringUtils.isBlank(identify)) {
      SaveProfile player = ServiceLocator.get().getInstance(SaveProfile.class);
      StoreItem storeItem = player.store.getByIdentify(identify);
      if(storeItem != null) {
        ServiceLocator.get().getInstance(GameLoop.class).screen.getMainScreen().showStoreDetailDialog(storeItem);
      }
    }
  }
}
