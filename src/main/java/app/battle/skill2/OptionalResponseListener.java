/*
 * Handles a reply whose JSON body has a hex "data" field and a "d" field. "data" goes through
 * RsaUtils.publicKeyDecrypt and is parsed, and it is accepted only when "en" equals baseSeed + 909
 * + 2 * salt. On acceptance it stores the channel id derived from "d" and "esc", the crypt key,
 * the optional feature config and the start time, then queues onSuccess. Events 10055 and 10056
 * are posted only when showErrors is true, so a quiet caller gets no sign of cancellation, failure
 * or a bad body.
 */
package app.battle.skill2;

import app.battle.GameLoop;
import app.battle.GameState;
import app.battle.SaveProfile;
import app.battle2.FeatureConfig;
import app.server.ServerKeys;
import app.util.CryptoUtils;
import app.util.RsaUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import app.director.EventBus;
import app.director.ServiceLocator;
import game.main.GameApp;

class OptionalResponseListener implements Net.HttpResponseListener {
  final ServerManager     owner;
  final boolean           showErrors;
  final int               baseSeed;
  final int               salt;
  final Json              json;
  final Runnable          onSuccess;
  OptionalResponseListener(ServerManager owner, boolean showErrors, int baseSeed, int salt, Json json, Runnable onSuccess) {
    this.owner = owner;
    this.showErrors = showErrors;
    this.baseSeed = baseSeed;
    this.salt = salt;
    this.json = json;
    this.onSuccess = onSuccess;
  }
  @Override
  public void cancelled() {
    if(showErrors) ServiceLocator.get().getInstance(EventBus.class).post(10055, null);
  }
  @Override
  public void failed(Throwable t) {
    if(showErrors) {
      ServiceLocator.get().getInstance(EventBus.class).post(10056, "Server error 500! t=" + t.getMessage());
      ServiceLocator.get().getInstance(EventBus.class).post(10055, null);
    }
  }
  @Override
  public void handleHttpResponse(Net.HttpResponse httpResponse) {
    // Posted before parsing, so with showErrors it fires for valid and invalid bodies alike.
    if(showErrors) {
      ServiceLocator.get().getInstance(EventBus.class).post(10055, null);
    }
    String timeStr = httpResponse.getResultAsString();
    JsonReader reader = new JsonReader();
    JsonValue json = null;
    try {
      json = reader.parse(timeStr);
    } catch(Exception e) {
      e.printStackTrace();
    }
    if(json == null) {
      if(showErrors) ServiceLocator.get().getInstance(EventBus.class).post(10056, "Server error 500!");
      return;
    }
    // getString without a default throws when the key is absent, and this happens outside the try
    // below.
    String data = json.getString("data");
    String d = json.getString("d");
    byte[] encodedData = CryptoUtils.hexToBytes(data.toCharArray());
    try {
      byte[] decryptedData = RsaUtils.publicKeyDecrypt(encodedData, GameApp.extraText);
      String decryptedStr = new String(decryptedData, "ISO-8859-1");
      JsonValue extra = reader.parse(decryptedStr);
      long en = extra.getLong("en");
      // Example: baseSeed 7 and salt 3 require en == 7 + 909 + 6 = 922. A mismatch skips every
      // update and onSuccess without posting any error event.
      if(baseSeed + 909 + (salt * 2) == en) {
        String sc=extra.getString("esc");
        GameLoop gameLoop=ServiceLocator.get().getInstance(GameLoop.class);
        String channelId = gameLoop.getScreen().getUnCodeFactory().createUnCoder(d,
            "ABUGTREeEBUGAhRFEA8bExUZF1QPBgJFMQ8FFxMGBkk=","gcc",sc).toString();
        SaveProfile.setChannelId(channelId);
        ServerKeys.setCryptKey(extra.getString("crc"));
        JsonValue configJava = extra.get("config");
        if(configJava != null) GameState.featureConfig = this.json.readValue(FeatureConfig.class, configJava);
        GameState.lastStartMillis = extra.getLong("time");
        // onSuccess runs on the render thread through postRunnable, after all the globals above
        // are set. A null onSuccess simply skips this step.
        if(onSuccess != null) Gdx.app.postRunnable(onSuccess);
      }
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
}
